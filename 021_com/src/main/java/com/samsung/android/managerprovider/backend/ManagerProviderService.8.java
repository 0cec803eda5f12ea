package com.samsung.android.managerprovider.backend;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.galvorio.bmanagerprovider.datamodel.ManagerJSONDataModel;
import com.galvorio.bmanagerprovider.datamodel.ResponseMessage;
import com.samsung.android.app.watchmanager.setting.BackupNResetProgressListener;
import com.samsung.android.sdk.accessory.SAAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManagerProviderService extends SAAgent  implements ManagerServiceConnectionHandler.DataReader,
 ManagerServiceConnectionHandler.ServiceConnection, ManagerServiceConnectionHandler.FileTransfer,
 BackupNResetProgressListener {

    private static String TAG = "ManagerProviderService";
    public static ArrayList<String> NonPreloadApp_onGear = new ArrayList<String>();
    public static boolean isRequestState = false;


    private clockSetIdleWidgetReiceiver mClockSetIdleWidgetReiceiver;

    // mark the watch's current idle clock as shown in the clock list xml file
    private void handleCurrentIdleClock(String data) {
        Log.d(TAG, "handleCurrentIdleClock()");
    	ResponseMessage message = new ResponseMessage();
    	try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String idleClockPackageName = message.getResult();

		File file = getFileStreamPath("clocklist.xml");

		if (file.exists()) {

			InputStream in = null;
            try {
        		in = new BufferedInputStream(new FileInputStream(file));
    	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	            Document doc = docBuilder.parse(in);
		        NodeList nodelist = doc.getElementsByTagName("item");
	            Log.d(TAG, "nodelist size = " + nodelist.getLength());

		        int nodelist_count = nodelist.getLength();

		        for (int i = 0; i < nodelist_count; i++) {
		            Element clockinfo = (Element) nodelist.item(i);
		            String tempClockName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		            if (tempClockName.equals(idleClockPackageName)) {

		            	if (!clockinfo.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
		                    Log.d(TAG, "idle clock is different from watch");
		            		// Set previous idle clock IsShown false
		                    for (int j = 0; j < nodelist_count; j++) {
			                    Element clock = (Element) nodelist.item(j);
			                    String isShown = clock.getElementsByTagName("IsShown").item(0).getTextContent();
			            		 if (isShown.equals("true")) {
			                         clock.getElementsByTagName("IsShown").item(0).setTextContent("false");
			                     }
		                    }

	                        Element newClockIsShown = (Element) nodelist.item(i);
	                        newClockIsShown.getElementsByTagName("IsShown").item(0).setTextContent("true");


			                Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			                DOMSource source = new DOMSource(doc);
			                StreamResult result = new StreamResult(file);

			                tansformer.transform(source, result);

			                if (mClockSetIdleWidgetReiceiver != null) {
				                mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(idleClockPackageName);
			                }

		                } else {
		                    Log.d(TAG, "handleCurrentIdleClock() idle clock is same with watch do nothing ");
		                }

		            	break;
	            	}
		        }

		        if (in != null) {
		            in.close();
		        }

          }
          catch (ParserConfigurationException e) {
        	   Log.e(TAG,"ParserConfigurationException e = " + e);
          }
          catch (Exception e) {
        	   Log.e(TAG,"Exception e = " + e);

          }
          finally {
        	  if (in != null) {
        		  try {
        			  in.close();
        		  } catch (IOException e) {
        			  e.printStackTrace();
        		  }
        	  }
          }
		}
	}

	private void HandleClockSetIdleWidgetRequest(String data) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {

        ManagerJSONDataModel.ClockSetIdleWidgetReqMessage message = new ManagerJSONDataModel.ClockSetIdleWidgetReqMessage();
    	try {
			message.fromJSON(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String idleClockPackageName = message.getName();
        Log.d(TAG, "message.fromJSON OK");


		File file = getFileStreamPath("clocklist.xml");

		Log.d(TAG, "HandleClockSetIdleWidgetRequest() save to XML file, filepath = " + file);
		if (file.exists()) {

			InputStream in = null;
            try {
        		in = new BufferedInputStream(new FileInputStream(file));

    	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
	            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
	            Document doc = docBuilder.parse(in);

		        NodeList nodelist = doc.getElementsByTagName("item");
	            Log.d(TAG, "nodelist size = " + nodelist.getLength());
		        int nodelist_count = nodelist.getLength();

		        for (int i = 0; i < nodelist_count; i++) {
		            Element clockinfo = (Element) nodelist.item(i);

		            // Set previous clock IsShown false
		            String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
		            if (isShown.equals("true")) {
		                 clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("false");
		            }

		            String tempClockName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		            if (tempClockName.equals(idleClockPackageName)) {
		            	clockinfo.getElementsByTagName("IsShown").item(0).setTextContent("true");
		                }
		            }

		            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		            DOMSource source = new DOMSource(doc);
		            StreamResult result = new StreamResult(file);

		            tansformer.transform(source, result);

		            if (in != null) {
		                in.close();
		            }

		         }catch (ParserConfigurationException e) {
		        	   Log.e(TAG,"ParserConfigurationException e = " + e);
		         }
		         catch (Exception e) {
		        	   Log.e(TAG,"Exception e = " + e);

		         }
		         finally {
		        	  if (in != null) {
		        		  in.close();
		        	  }
		         }
		     }

            if (mClockSetIdleWidgetReiceiver != null) {
	            mClockSetIdleWidgetReiceiver.onClockSetIdleWidgetReceived(idleClockPackageName);
            }
	  }



	public void HandleClockList(String data) {
		  Log.d(TAG, "HandleClockList data= " + data);


	        ManagerJSONDataModel.ClockListInfoReqMessage message = new ManagerJSONDataModel.ClockListInfoReqMessage();
	    	try {
				message.fromJSON(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        Log.d(TAG, "message.fromJSON OK");
	        String clocklist = message.getClockList();
	        String clocklistName = message.getClockListName();
	        String favoriteXmlData = message.getFavoriteXMLData();

	        String[] setting_name   = message.getSettingListName();
	        String[] setting_data = message.getSettingListData();
	        String[] image_name     = message.getImageListName();
	        String[] image_data   = message.getImageListData();
	        Log.d(TAG, " HandleClockList  START !!!   isRequestState:" + isRequestState);
	        // save clocklist xml
	        if(!isRequestState){

	            FileOutputStream fos;
	            try {
	            	fos = getApplicationContext().openFileOutput(clocklistName, Context.MODE_PRIVATE);
	            	try {
		                fos.write(clocklist.getBytes());
		    	        fos.flush();
		            } finally {
		                 if (fos != null)
		              	   fos.close();
		            }

	            	fos = getApplicationContext().openFileOutput("favoritelist.xml", Context.MODE_PRIVATE);
	            	try {
		                fos.write(favoriteXmlData.getBytes());
		    	        fos.flush();
		            } finally {
		                 if (fos != null)
		              	   fos.close();
		            }
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
	        }

	       if (setting_name.length == image_name.length) {


	           Log.d(TAG, "setting_name.length = " + setting_name.length);
	           for (int index = 0; index < setting_name.length; index++) {
	               if (setting_name[index].equals("null")) {
		               Log.d(TAG, "clock : no setting file");

		               FileOutputStream fos;
		            	// save image file
	    		        try {
	    	            	fos = getApplicationContext().openFileOutput(image_name[index], Context.MODE_PRIVATE);
	    	            	byte[] imageByteArray = Base64.decode(image_data[index], Base64.DEFAULT);
	    	            	try {
	    		                fos.write(imageByteArray);
	    		    	        fos.flush();
	    		            } finally {
	    		                 if (fos != null)
	    		              	   fos.close();
	    		            }
	    		        } catch (FileNotFoundException e) {
	    		            e.printStackTrace();
	    		        } catch (IOException e) {
	    		            e.printStackTrace();
	    		        }

	               } else {
	                   Log.d(TAG, "clock : have setting file");
	                   FileOutputStream fos;
	                   // save setting xml file
	    		        try
	    	            {
	    	            	fos = getApplicationContext().openFileOutput(setting_name[index], Context.MODE_PRIVATE);
	    	            	try {
	    		                fos.write(setting_data[index].getBytes());
	    		    	        fos.flush();
	    		            } finally {
	    		                 if (fos != null)
	    		              	   fos.close();
	    		            }
	    	        } catch (FileNotFoundException e) {
	    	            e.printStackTrace();
	    	        } catch (IOException e) {
	    	            e.printStackTrace();
	    	        }

	               // save image file
	               try {
    	            	fos = getApplicationContext().openFileOutput(image_name[index], Context.MODE_PRIVATE);
    	            	byte[] imageByteArray = Base64.decode(image_data[index], Base64.DEFAULT);
    	            	try {
	   		                fos.write(imageByteArray);
	   		    	        fos.flush();
	   		            } finally {
	   		                 if (fos != null)
	   		              	   fos.close();
	   		            }
	   		        } catch (FileNotFoundException e) {
	   		            e.printStackTrace();
	   		        } catch (IOException e) {
	   		            e.printStackTrace();
	   		        }
	               }
	           }
	       }

	        File clocklistFile = getApplicationContext().getFileStreamPath("clocklist.xml");
	        File favoritelistFile = getApplicationContext().getFileStreamPath("favoritelist.xml");

	        boolean imageFilechecker = true;
	        for (String image_Name : image_name){

	            File imageFile = getApplicationContext().getFileStreamPath(image_Name);
	            if (!imageFile.exists()){
	            	imageFilechecker = false;
	            	break;
	            }
	        }

	        if(((clocklistFile.exists())&&favoritelistFile.exists()&&imageFilechecker)||(clocklistFile.exists()&&imageFilechecker&&isRequestState)){

	            Log.d(TAG, "clock data received successfully");
		        ResponseMessage resp = new ResponseMessage(
	            			ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(),
	                        -1,
			                "success",0);
	             String uJsonStringToSend = "";
	             try {
					uJsonStringToSend = resp.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

	             mMessagesHandler.obtainMessage(4096,
	                                            uJsonStringToSend).sendToTarget();
	        }else{
	            Log.d(TAG, "fail to receive clock data");
		        ResponseMessage resp = new ResponseMessage(
	            			ManagerJSONDataModel.ManagerMesssage.MGR_CLOCKS_LIST_RES.toString(),
	                        -1,
	            			"failure",0);
	             String uJsonStringToSend = "";
	             try {
					uJsonStringToSend = resp.toJSON().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

	             mMessagesHandler.obtainMessage(4096,
										uJsonStringToSend).sendToTarget();
	     }

	     Log.i(TAG, "requestClockListXML...END");

	}




    private void saveNonPreloadAppInfo( File file) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");

        InputStream in = null;
        try {
    	    in = new BufferedInputStream(new FileInputStream(file));
	      	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(in);
	        NodeList nodelist = doc.getElementsByTagName("item");
	        for (int i = 0; i < nodelist.getLength(); i++) {

	            Element clockinfo = (Element) nodelist.item(i);
                String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

	            if ("false".equalsIgnoreCase(preLoad)) {
	                    String packageName = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
		                Log.d(TAG, "non-preload app package name = " + packageName);
		                NonPreloadApp_onGear.add(packageName);
	            }

	        }

      }
      catch (ParserConfigurationException e) {
    	   Log.e(TAG,"ParserConfigurationException e = " + e);
      }
      catch (Exception e) {
    	   Log.e(TAG,"Exception e = " + e);

      }
      finally {
    	  if (in != null) {
    		  try {
    			  in.close();
    		  } catch (IOException e) {
    			  e.printStackTrace();
    		  }
    	  }
      }
	}

	}
