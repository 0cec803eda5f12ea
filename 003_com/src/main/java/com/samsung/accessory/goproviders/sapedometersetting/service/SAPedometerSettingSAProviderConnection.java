/*
 * Carries JSON messages between the phone and a paired accessory over an accessory socket channel.
 * Each message is read as UTF-8 text and decoded three times with Gson: as a response, as a
 * request, and as a generic sync request. The message string in each decode picks a handler: a
 * connector that is created the first time it is needed (all-data sync, dashboard, GPS,
 * barometer), or an Android broadcast to other components. Outgoing traffic goes through the
 * sendMsg overloads, which send on the channel that last delivered data. An application-wide
 * in-sync flag is raised when parsing starts and cleared by the broadcast helpers, and encoding or
 * send failures broadcast a sync-failure action.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;
import com.samsung.accessory.goproviders.sapedometersetting.gps.SAPedometerSettingGpsDataManager;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewRequest;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSANewResponse;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSPedometerProfile;
import com.samsung.accessory.goproviders.sapedometersetting.healthservice.data.SAPedometerSettingSUserProfile;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingAllDataSyncConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingBarometerStatusConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingDashBoardDataConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingGPSConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingPedoConnector;
import com.samsung.accessory.goproviders.sapedometersetting.listener.SAPedometerSettingWaterConnector;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandRequest;
import com.samsung.accessory.sapedometertransferservice.sap.SACommandResponse;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestResult;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestSyncParam;
import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSASAPRequest;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingCommunicationComparator;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingPedometerUtil;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class SAPedometerSettingSAProviderConnection extends SASocket {
	private static final String TAG = SAPedometerSettingSAProviderConnection.class
			.getSimpleName();

	/**
	 * Used only by sendDashBoardResponseToGear for outgoing dashboard replies; incoming dashboard
	 * responses go to the separate connector on the next line.
	 */
	SAPedometerSettingDashBoardDataConnector mDashBoardDataConnector;
	SAPedometerSettingDashBoardDataConnector mSAPedometerSettingDashBoardDataConnector;
	/**
	 * Handles incoming sync requests and responses; coach responses go through the separate
	 * allDataSyncConnector below, so the two instances never share state.
	 */
	SAPedometerSettingAllDataSyncConnector mAllDataSyncConnector;
	SAPedometerSettingAllDataSyncConnector allDataSyncConnector;
	SAPedometerSettingBarometerStatusConnector mSAPedometerSettingBarometerStatusConnector;
	SAPedometerSettingSUserProfile userProfile;
	SAPedometerSettingSPedometerProfile pedometerProfile;

	/**
	 * Set by callers; inside this class it is read only when handleBarometerIntents has to create
	 * the barometer connector.
	 */
	private int mConnectionId;

	protected static final String EMPTY = "";

	/**
	 * Pedometer Connector
	 */
	private SAPedometerSettingPedoConnector mPedoConnector;

	/**
	 * Water Connector
	 */
	private SAPedometerSettingWaterConnector mWaterConnector;

	/**
	 * GPS Connector
	 */
	SAPedometerSettingGPSConnector mGpsConnector;
	
	/**
	 * Channel Id
	 */
	private int mChannelId = 999;
	/**
	 * SocketId
	 */
	private int mSocketId = 0;

	public int getmConnectionId() {
		return mConnectionId;
	}

	public void setmConnectionId(int mConnectionId) {
		this.mConnectionId = mConnectionId;
	}

	/**
	 * Starts at 999 and is overwritten by every onReceive, so every send uses the channel of the
	 * latest incoming message, or 999 if nothing has arrived yet.
	 */
	public int getChannelId() {
		return mChannelId;
	}

	public void setChannelId(int mChannelId) {
		this.mChannelId = mChannelId;
	}

	public int getSocketId() {
		return mSocketId;
	}

	public void setSocketId(int mSocketId) {
		this.mSocketId = mSocketId;
	}

	/**
	 * Passes EMPTY as the name to the SASocket constructor; the other constructor forwards a name
	 * chosen by the caller.
	 */
	public SAPedometerSettingSAProviderConnection() {
		super(EMPTY);
	}

	public SAPedometerSettingSAProviderConnection(String libraryName) {
		super(libraryName);
	}

	/**
	 * Only logs the error: the in-sync flag and the connectors are left as they are, and no
	 * failure broadcast is sent.
	 */
	@Override
	public void onError(int channelId, String errorString, int error) {
		Log.e(TAG, "ERROR: " + errorString + " ChannelId: " + channelId
				+ "ErrorCode:" + error);

	}

	@Override
	public void onReceive(int channelId, byte[] data) {
		Log.i(TAG, "onReceive - ChannelId : " + channelId);
		String message = null;
		// Restart the alive timer on every received message
		SAPedometerSettingSAProviderService.restartAliveTimer();
		// The alive timer has already been restarted at this point, so even a payload that fails
		// to decode keeps the connection alive.
		try {
			message = new String(data, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			failSyncData();
		}
		
		// Recorded before parsing, so connectors created during this parse, and all later sends,
		// use the channel this message came in on.
		mChannelId = channelId;
		if (null != message) {
			parseIncomingMessage(message);
		}

	}

	public SACommandRequest getCommand(String message) {

		return null;

	}

	/**
	 * The three decodes do not depend on each other, so one message whose fields fit more than one
	 * shape can trigger a handler in more than one stage. An exception in any stage skips the
	 * stages after it.
	 */
	private void parseIncomingMessage(Object message) {
		SAPedometerSettingPedoaccessroyApplication.setInSync(true);

		Context appContext = SAPedometerSettingPedoaccessroyApplication
				.getAppContext();
		try {

			Type type = new TypeToken<SAPedometerSettingSANewResponse>() {
			}.getType();
			Log.d(TAG, "parseIncomingMessage received message ");
			Gson gson = new Gson();
			SAPedometerSettingSANewResponse responseNew = null;

			if (type != null) {
				// Gson returns null for empty input, and JSON without the expected fields gives an
				// object whose message is null; either way this stage does nothing.
				responseNew = gson.fromJson((String) message, type);
				Log.d(TAG, "parseIncomingMessage Response ");
				if (responseNew != null) {
					if (responseNew.getResponseMessage() != null) {
						if ((responseNew.getResponseMessage()
								.equals("Gear2_SHealth_Sync"))) {
							Log.d(TAG, "parseIncomingMessage responseNew  : "
									+ responseNew.getResponseMessage());
							// Created once and then reused; the channel id it receives is the one
							// current at creation, and later channel changes are not passed to it.
							if (mAllDataSyncConnector == null) {
								mAllDataSyncConnector = new SAPedometerSettingAllDataSyncConnector(
										this, mChannelId);
							}
							mAllDataSyncConnector
									.parseIncomingMessage(responseNew);
						} else if ((responseNew.getResponseMessage()
								.equals("DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DATA"))) {
							Log.d(TAG,
									"parseIncomingMessage Dashboard Gear response : "
											+ responseNew.getResponseMessage());
							// This instance serves incoming dashboard data only; outgoing
							// dashboard replies use mDashBoardDataConnector.
							if (mSAPedometerSettingDashBoardDataConnector == null) {
								mSAPedometerSettingDashBoardDataConnector = new SAPedometerSettingDashBoardDataConnector(
										this, mChannelId);
							}
							mSAPedometerSettingDashBoardDataConnector
									.parseIncomingMessage(responseNew);
						}
					}

				}
			}
			// Request gear 2
			Type type1 = new TypeToken<SAPedometerSettingSANewRequest>() {
			}.getType();
			Gson gson1 = new Gson();
			SAPedometerSettingSANewRequest requestNew = null;
			if (type1 != null) {
				// The same text is decoded again, this time keyed on requestMessage rather than
				// responseMessage.
				requestNew = gson1.fromJson((String) message, type1);
				if (requestNew != null) {
					if (requestNew.getRequestMessage() != null) {
						Log.d(TAG, "parseIncomingMessage ----- Request---");
						// Both commands go to the same all-data connector instance as the
						// "Gear2_SHealth_Sync" response above.
						if (("shealth-replacesynceddata-cmd"
								.equals(requestNew.getRequestMessage())) || 
								("Gear2_Sync_Cmd"
								.equals(requestNew.getRequestMessage()))) {
							// Gear2 want to do a full data sync
							Log.d(TAG,
									"parseIncomingMessage requestNew  : "
											+ requestNew.getRequestMessage());
							Log.d(TAG, "send sync .... ");
							if (mAllDataSyncConnector == null) {
								mAllDataSyncConnector = new SAPedometerSettingAllDataSyncConnector(
										this, mChannelId);
							}
							mAllDataSyncConnector
									.parseIncomingMessage(requestNew);
						} else if (("DATA_TYPE_GEAR2_TO_HOST_GPS_PAUSE"
								.equals(requestNew.getRequestMessage()))
								|| ("DATA_TYPE_GEAR2_TO_HOST_GPS_RESUME"
										.equals(requestNew.getRequestMessage()))
								|| ("DATA_TYPE_GEAR2_TO_HOST_GPS_CANCEL_REQUEST"
										.equals(requestNew.getRequestMessage()))
								|| ("DATA_TYPE_GEAR2_TO_HOST_GPS_NO_EXERCISE"
										.equals(requestNew.getRequestMessage())) 
								||
								("DATA_TYPE_GEAR2_TO_HOST_LCD_OFF"
										.equals(requestNew.getRequestMessage())) ||
								("DATA_TYPE_GEAR2_TO_HOST_LCD_ON"
								.equals(requestNew.getRequestMessage())) ||
								("DATA_TYPE_GEAR2_TO_HOST_GPS_EXERCISE_START"
								.equals(requestNew.getRequestMessage())) ||
								("DATA_TYPE_GEAR2_TO_HOST_GPS_REQUEST"
								.equals(requestNew.getRequestMessage())) ||
								("DATA_TYPE_GEAR2_TO_HOST_GPS_END"
								.equals(requestNew.getRequestMessage())) ||
								("DATA_TYPE_GEAR2_TO_HOST_GPS_CHECK_STATUS"
								.equals(requestNew.getRequestMessage()))
								) {
							// GPS Communication only
							Log.d(TAG, "  GPS .... " + requestNew.getRequestMessage());
							// This is the only place the GPS connector is created, so
							// handleGPSIntents does nothing until one of these GPS requests has
							// arrived.
							if (mGpsConnector == null) {
								mGpsConnector = new SAPedometerSettingGPSConnector(this, mChannelId);
							}
							if(mGpsConnector != null){
							mGpsConnector.parseIncomingRequest(requestNew);
							} else {
								Log.d(TAG, "mGpsConnector is null!");
							}
						} else if (("pedometer-sync-cmd"
								.equals(requestNew.getRequestMessage()))) {
							// sendSHealthData clears the flag again at once; its broadcast has no
							// param, so it is not limited to one package.
							SAPedometerSettingPedoaccessroyApplication
									.setInSync(true);
							Log.d(TAG,
									"parseIncomingMessage -----gear1 come here ---");
							sendSHealthData(
									"android.intent.action.PEDOMETER_SETTING_SYNC",
									null);
						} else if (("com.samsung.android.shealth.GEAR2.SYNC_DONE"
								.equals(requestNew.getRequestMessage()))) {
							Log.d(TAG,
									"parseIncomingMessage recived gear2  ------"
											+ requestNew.getRequestMessage());
							// clear the GPS data unless the override timer is set
							if (appContext != null) {
								if (!SAPedometerSettingSAProviderService
										.isOverrideTimer()) {
									SAPedometerSettingGpsDataManager
											.getInstance(appContext)
											.clearGPSdata();
								}
							} else {
								Log.d(TAG, "appContext is Null!");
							}

							// reset sync alarm because we have
							// done a sync
							Log.d(TAG,
									"Will reset alarm sync in Gear now if it exists");
							// This broadcast also clears the in-sync flag and is sent without a
							// package restriction.
							broadCastInternalData("com.samsung.android.shealth.GEAR2.SYNC_DONE");
							if (appContext != null) {
								SAPedometerSettingPedometerUtil.getInstance()
										.resetAlarmOnSync(appContext);
							} else {
								Log.d(TAG, "appContext is Null!");
							}
						}else if (("DATA_TYPE_GEAR2_TO_HOST_DASHBOARD_SYNC_DONE"
								.equals(requestNew.getRequestMessage()))) {
							// This acknowledgement is only logged; no state changes.
							Log.d(TAG,
									"parseIncomingMessage recived gear2  ------"
											+ requestNew.getRequestMessage());
							
						} else if (("DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST"
								.equals(requestNew.getRequestMessage()))) {
							Log.d(TAG,
									"recived gear2 "
											+ requestNew.getRequestMessage());
							// If handleBarometerIntents ran first, it already created this
							// connector with mConnectionId; whichever path runs first decides the
							// constructor argument.
							if (mSAPedometerSettingBarometerStatusConnector == null) {
								mSAPedometerSettingBarometerStatusConnector = new SAPedometerSettingBarometerStatusConnector(
										this, mChannelId);
							}
							mSAPedometerSettingBarometerStatusConnector
									.parseIncomingRequest(requestNew);

						}
					}
				}
			}
			// Third decode, into the generic request wrapper whose results hold sync parameters.
			// The comparator below orders those results.
			Gson gson2 = new Gson();
			SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestParam> requestSample = null;
			Type type2 = new TypeToken<SAPedometerSettingSASAPRequest<SAPedometerSettingSARequestSyncParam>>() {
			}.getType();
			Log.d(TAG, "parseIncomingMessage -----gear 1 ---");
			if (type2 != null) {
				requestSample = gson2.fromJson((String) message, type2);
				Log.d(TAG, "parseIncomingMessage -----gear 1---"
						+ requestSample + "code: "
						+ requestSample.getResponseCode());
				if (requestSample != null) {
					if (requestSample.getResponseMessage() != null) {
						if (("shealth-get-req"
								.equals(requestSample.getResponseMessage()))) {

							// Only reorder the results for S Health 3.0 or later
							if (SAPedometerSettingPedometerUtil.getInstance()
									.isShealthSyncStatusForGear1() == 3) {
								Log.d(TAG,
										"SHealth version is 3.0 or greater, will reorder the gear 1 results");
								if (requestSample.getResults() != null
										&& requestSample.getResults().size() > 0) {
									int resultSize = requestSample.getResults()
											.size();
									requestSample
											.setResponseCode(requestSample
													.getResponseCode());
									// Sorts the results list in place, so the later toJson of
									// requestSample carries the new order, while message still
									// holds the original text.
									Collections
											.sort(requestSample.getResults(),
													new SAPedometerSettingCommunicationComparator());
									Log.i(TAG,
											"sending ................."
													+ gson2.toJson(requestSample));
									// Logs each result's creation time in readable form and its
									// toString, in the order they now have.
									for (int i = 0; i < resultSize; i++) {
										Log.i(TAG,
												"Time: "
														+ convertTimeString(requestSample
																.getResults()
																.get(i)
																.getTimeCreated()));
										Log.i(TAG,
												"value : "
														+ String.valueOf(requestSample
																.getResults()
																.get(i)));
									}
								} else {
									Log.i(TAG, "result null or size 0");
								}
							} else {

								Log.d(TAG,
										"SHealth version is less than 3.0 , will NOT reorder the gear 1 results");
							}
							// Send sorted values to SHealth3.0
							sendSHealthData(
									"com.sec.android.app.shealth.RSP_SYNC",
									gson2.toJson(requestSample));
							// also send the original, unsorted message
							sendSHealthData(
									"com.sec.android.app.shealth.RSP_SYNC_internal",
									message.toString());
							// reset sync alarm because we have done a sync

							Log.d(TAG,
							"Will reset alarm sync in Gear now if it exists");
	
							// Both broadcasts above carry a param, so sendSHealthData limits them
							// to a package. The re-serialized object, reordered when status 3
							// applied, goes to the fixed external package, and the raw text goes
							// to this app through the "_internal" suffix. After that the
							// accessory's sync alarm is reset.
							if (appContext != null) {
								SAPedometerSettingPedometerUtil.getInstance()
										.resetAlarmOnSync(appContext);
							} else {
								Log.d(TAG, "appContext is Null!");
							}
							// The flag was already cleared by sendSHealthData; setting it again
							// here changes nothing.
							SAPedometerSettingPedoaccessroyApplication
									.setInSync(false);
						} else if ("shealth-replacesynceddata-cmd"
								.equals(requestSample.getResponseMessage())) {

							// The acknowledgement carries the raw received text; sendSHealthData
							// clears the in-sync flag as it sends.
							sendSHealthData(
									"com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA",
									message.toString());
							// reset sync alarm because we have done a sync
							Log.d(TAG,
									"Will reset alarm sync in Gear now if it exists");
							if (appContext != null) {
								SAPedometerSettingPedometerUtil.getInstance()
										.resetAlarmOnSync(appContext);
							} else {
								Log.d(TAG, "appContext is Null!");
							}
						} else if (("pedometer-sync-cmd"
								.equals(requestSample.getRequestMessage()))) {

						}
					}
				}
			} else {
				Log.d(TAG, "parseIncomingMessage  ---" + requestSample);
				new TypeToken<SACommandResponse>() {
				}.getType();
			}

		} catch (Exception e) {
		
			// One catch covers all three stages, so a failure such as malformed JSON stops the
			// remaining stages. The in-sync flag keeps whatever value was last set, which is true
			// if no broadcast helper has run.
			Log.e(TAG, "parseIncomingMessage Error");
			e.printStackTrace();

		}

	}

	/**
	 * Builds a new SimpleDateFormat on every call, so it uses the device's default time zone. For
	 * example, 0 in a UTC zone formats as "1970 01 01 00:00:00".
	 */
	private String convertTimeString(long timestamp) {
		Date date = new Date(timestamp);
		Format formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
		return formatter.format(date).toString();
	}

	/**
	 * Clears the in-sync flag even when no application context exists and the broadcast cannot be
	 * sent.
	 */
	private void broadCastInternalData(String action) {
		Log.d(TAG, "broadcast inetrnal : " + action);
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);
		Intent intent = new Intent();
		intent.setAction(action);
		Context appContext = SAPedometerSettingPedoaccessroyApplication
				.getAppContext();
		if (appContext != null) {
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * Clears the in-sync flag first. When param is non-null it is attached as the "param" extra
	 * and the broadcast is limited to one package. An action ending in "_internal", such as
	 * "com.sec.android.app.shealth.RSP_SYNC_internal", goes to this app's own package;
	 * "com.sec.android.app.shealth.RSP_SYNC" goes to the fixed external package. A null param
	 * sends the broadcast with no extra and no package restriction.
	 */
	private void sendSHealthData(String action, String param) {
		Log.d(TAG, "send SHealth Action : " + action + " param : " + param);
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);

		Intent intent = new Intent();
		intent.setAction(action);
		if (param != null) {
			intent.putExtra("param",
					param);

		}
		Context appContext = SAPedometerSettingPedoaccessroyApplication
				.getAppContext();
		if (appContext != null) {
			if (param != null)
				intent.setPackage(action.endsWith("_internal") ? appContext.getPackageName() : "com.sec.android.app.shealth");
			appContext.sendBroadcast(intent);
		}

	}

	/**
	 * Clears the in-sync flag, then sends a channel-lost broadcast and a connect-state broadcast
	 * with result false, each only if a context exists. Connectors and mChannelId are left
	 * unchanged.
	 */
	@Override
	protected void onServiceConnectionLost(int errorCode) {
		Log.e(TAG, "Service Connection Lost(999), Reason: " + errorCode);
		SAPedometerSettingPedoaccessroyApplication.setInSync(false);
		Context appContext = SAPedometerSettingPedoaccessroyApplication
				.getAppContext();

		Intent newIntent = new Intent(
				"com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");
		if (appContext != null) {
			appContext.sendBroadcast(newIntent);
		} else {
			Log.d(TAG, "appContext is null!");
		}
		Intent firstIntent = new Intent(
				"com.sec.android.app.shealth.SAP_CONNECT_STATE");
		firstIntent.putExtra("result",
				false);
		if (appContext != null) {
			appContext.sendBroadcast(firstIntent);
		} else {
			Log.d(TAG, "appContext is null!");
		}

	}

	/**
	 * msg must not be null, because getBytes is called on it. Encoding or socket failures are not
	 * thrown to the caller; they are logged and turned into a sync-failure broadcast.
	 */
	public void sendMsg(String msg) {
		try {
			send(mChannelId, msg.getBytes("UTF-8"));
			Log.d(TAG, "sent string data : startTime or gps info data to gear");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			failSyncData();
		} catch (IOException ioException) {

			ioException.printStackTrace();
			failSyncData();
		}
	}

	/**
	 * Send errors are already handled inside sendMsg(String); the catches here mainly cover
	 * serialization. A null command is only logged.
	 */
	public void sendMsg(SAPedometerSettingSANewRequest commandRequest) {
		if (commandRequest != null) {
			try {
				Gson gson = new Gson();
				String jsonString = gson.toJson(commandRequest);
				sendMsg(jsonString);
			} catch (IllegalArgumentException e) {
				Log.e(TAG,
						"error sending message to gear" + e.getMessage());
			} catch (Exception ioException) {
				Log.e(TAG,
						"error sending message to gear" + ioException.getMessage());
				
			}

		} else {
			Log.e(TAG, "command is null");
		}
	}

	/**
	 * Works the same way as sendMsg(String): same channel, same failure broadcast, different log
	 * text.
	 */
	public void sendMsgCoachResponse(String msg) {
		try {
			send(mChannelId, msg.getBytes("UTF-8"));
			Log.d(TAG, "sent string data : Coach response data to gear.");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			failSyncData();
		} catch (IOException ioException) {

			ioException.printStackTrace();
			failSyncData();
		}
	}

	/**
	 * Coaching responses, matched ignoring case, go through sendMsgCoachResponse, and everything
	 * else through sendMsg. If the response message is null, equalsIgnoreCase throws, the
	 * exception is caught and logged, and nothing is sent.
	 */
	public void sendMsg(SAPedometerSettingSANewResponse commandRequest) {
		if (commandRequest != null) {
			try {
				if (commandRequest
						.getResponseMessage()
						.equalsIgnoreCase(
								"com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE")) {
					Gson gson = new Gson();
					String jsonString = gson.toJson(commandRequest);
					sendMsgCoachResponse(jsonString);
				} else {
					Gson gson = new Gson();
					String jsonString = gson.toJson(commandRequest);
					sendMsg(jsonString);
				}

			} catch (IllegalArgumentException e) {
				Log.e(TAG,
						"error sending message to gear" + e.getMessage());
			} catch (Exception ioException) {
				Log.e(TAG,
						"error sending message to gear" + ioException.getMessage());
				
			}

		} else {
			Log.e(TAG, "command is null");
		}
	}

	/**
	 * The connector is created on first use with the current channel id and then reused, even if
	 * mChannelId changes later.
	 */
	public void sendDashBoardResponseToGear(Intent intent) {

		if (mDashBoardDataConnector == null) {
			mDashBoardDataConnector = new SAPedometerSettingDashBoardDataConnector(
					this, mChannelId);
		}

		mDashBoardDataConnector.sendDashBoardResponseMeesageToGear(intent);

	}

	/**
	 * Uses its own all-data connector instance, separate from the one that handles incoming sync
	 * traffic.
	 */
	public void sendMsgSHEALTHCoachResponse(Intent intent) {

		if (allDataSyncConnector == null) {
			allDataSyncConnector = new SAPedometerSettingAllDataSyncConnector(
					this, mChannelId);
		}

		allDataSyncConnector.sendCoachResponseMeesageToGear(intent);
	}

	/**
	 * Binds the connector to this connection again on every call before passing the intent on; the
	 * call is ignored until a GPS request has created the connector.
	 */
	public void handleGPSIntents(Intent intent) {
		Log.d(TAG, "inside handleGPSIntents :");
		if (mGpsConnector != null) {
			mGpsConnector.setConnectionObject(this);
			mGpsConnector.handleGPSIntents(intent);
		}

	}

	public void handleBarometerIntents(Intent intent) {
		Log.d(TAG, "inside handleBarometerIntents :");
		if (mSAPedometerSettingBarometerStatusConnector == null) {
			mSAPedometerSettingBarometerStatusConnector = new SAPedometerSettingBarometerStatusConnector(
					this, mConnectionId);
		}
		mSAPedometerSettingBarometerStatusConnector.handleBarometerIntents(intent);

	}

	/**
	 * The current time in milliseconds serves as the request code.
	 */
	public void sendMsgFromDashBoard() {
		SAPedometerSettingSANewRequest req = new SAPedometerSettingSANewRequest();
		req.setRequestMessage("DATA_TYPE_HOST_TO_GEAR2_DASHBOARD_SYNC_REQUEST");
		req.setRequestCode(System.currentTimeMillis());
		sendMsg(req);
		Log.e(TAG,
				"sendMsgFromDashBoard : " + req.getRequestMessage());
	}

	/**
	 * The same timestamp is used as both the request code and the start time, so the accessory
	 * receives one value in two fields.
	 */
	public void sendMsgFromSHealthAllSync(long timeStamp) {

		SAPedometerSettingSANewRequest req = new SAPedometerSettingSANewRequest();
		req.setRequestMessage("Gear2_SHealth_Sync");
		req.setRequestCode(timeStamp);
		req.setStartTime(timeStamp);
		sendMsg(req);
		Log.e(TAG,
				"time is sending : " + req.getStartTime());

	}

	/**
	 * Same pattern and default zone as convertTimeString, but public and without the redundant
	 * toString.
	 */
	public String convertTime(long timestamp) {
		Date date = new Date(timestamp);
		Format formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * Passes value through unchanged; it must already be the complete message text.
	 */
	public void sendMsgFromSHealthWaterIntake(String value) {

		sendMsg(value);

	}

	/**
	 * Same plain pass-through to sendMsg(String) as the water-intake variant.
	 */
	public void sendMsgFromSHealth(String value) {

		sendMsg(value);

	}

	/**
	 * Broadcasts the sync-failure action with no extras and no package restriction; the in-sync
	 * flag is not changed here.
	 */
	private void failSyncData() {
		Log.d(TAG, "HANDLER_SYNC_FAILED");

		Intent syncFailIntent = new Intent("com.sec.android.app.shealth.RSP_SYNC_FAIL");
		Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
		if(appContext != null){
			appContext.sendBroadcast(syncFailIntent);
		}

	}

}
