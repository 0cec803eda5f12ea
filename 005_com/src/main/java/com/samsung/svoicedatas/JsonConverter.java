/*
 * Converts trees of ModelObject nodes to and from JSON text carried in TransferableData. Encoding
 * walks the tree recursively: each node's toJson output gets an "sv_msgId" field holding its
 * simple class name, and its children go under the node's child property name. Decoding reads
 * sv_msgId back, finds the class by reflection in the model package or else in model.items,
 * creates an instance, fills it with fromJson, and then decodes its child property recursively.
 * JSON without sv_msgId is treated as the older format, and RootModel's root type and detailed
 * type choose which model class to build.
 */
package com.samsung.svoicedatas;

import android.util.Log;

import com.samsung.svoicedatas.model.MicClickRootModel;
import com.samsung.svoicedatas.model.RootModel;
import com.samsung.svoicedatas.model.WidgetClickRootModel;
import com.samsung.svoicedatas.model.items.Alarm;
import com.samsung.svoicedatas.model.items.AppState;
import com.samsung.svoicedatas.model.items.SelectedWidget;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonConverter implements IConverter {

	protected final static HashMap<Class<?>, Class<?>[]> matchingClasses = new 
			HashMap<Class<?>, Class<?>[]>();
	static {
		matchingClasses.put(RootModel.class, new Class[] {});
	}
	
	private final String SELF_CLASS_NAME = "sv_msgId";
	
	@Override
	public TransferableData encoder(TreeObject treeobj) throws Exception {
		// encoderSub returns null when the root is not a ModelObject, and that is turned into an
		// exception so callers never receive empty data.
		JSONObject ret = encoderSub(treeobj);
		if(ret == null)
			throw new Exception("encoding failed");
		
		TransferableData td = new TransferableData();
		
		// The converter is recorded so that decoder can check getConverterClass before it parses
		// the text.
		td.setConverter(this);
		td.setData(ret.toString());
		
		return td;
	}

	
	public JSONObject encoderSub(TreeObject item) {
		if(!(item instanceof ModelObject))
			return null;
		
		JSONObject ret = null;
		ModelObject json_item = (ModelObject) item;
		ret = json_item.toJson();
		
		String temp = json_item.getClass().getSimpleName(); 
		try {
			// The stored simple class name is what decoderSub later resolves by reflection, e.g. a
			// RootModel node gets "sv_msgId":"RootModel".
			ret.putOpt(SELF_CLASS_NAME, temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// set 자식
		int c_count = json_item.getChildCount();
		if(c_count != 0) {
			// 1개면 자식의 속성으로 넣는다.
			if (c_count == 1) {
				try {
					ret.putOpt(json_item.getChildPropName(), encoderSub(json_item.getChildAt(0)));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 2개 이상이면 배열을 만들어 넣는다.
			else {
				JSONArray childArray = new JSONArray();
				for(int i=0; i<json_item.getChildCount(); i++) {
					try {
						childArray.put(encoderSub(json_item.getChildAt(i)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					ret.putOpt(json_item.getChildPropName(), childArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	
	@Override
	public TreeObject decoder(TransferableData transferableData) throws Exception {
		// Rejects data that was produced by a different converter class.
		if(transferableData == null || transferableData.getConverterClass() != getClass())
			throw new Exception("decode failed");
		
		JSONObject jobj = new JSONObject((String) transferableData.getData());
		return decoderSub(jobj);
	}
	
	
	@SuppressWarnings("unchecked")
	public ModelObject decoderSub(final JSONObject jobj) throws Exception {
		ModelObject retModel = null;
		try { 

			// -- -- 이전 형식 데이터: sv_msgId 없음 -- -- //
			boolean isOldIcsData = false;
			String targetClassSimpleName = null;
			try {
				// getString throws JSONException when the key is absent, which is what marks
				// old-format data.
				targetClassSimpleName = jobj.getString(SELF_CLASS_NAME);
			} catch (JSONException e) {
				isOldIcsData = true;
			}
			if(isOldIcsData) {
				retModel = decoderOldData(jobj);
				return retModel;
			}

			// -- -- 새 코드  -- -- // 
			// model 패키지에 없으면 model.items 패키지에서 찾는다.
			@SuppressWarnings("rawtypes")
			Class aClass = null;
			try {
				// Looks in the model package first and retries in the items package on
				// ClassNotFoundException; if the class is in neither, the exception reaches the
				// caller.
				aClass = Class.forName(RootModel.class.getPackage().getName() + "." + targetClassSimpleName);
			} catch(ClassNotFoundException e) {
				aClass = Class.forName(Alarm.class.getPackage().getName() + "." + targetClassSimpleName);
			}

			// newInstance requires the model class to have an accessible no-argument constructor.
			Object tempObject = aClass.newInstance();
			if(!(tempObject instanceof ModelObject))
				throw new Exception("does not has json interface feature");
			
			retModel = (ModelObject) tempObject;
			retModel.fromJson(jobj);

		} catch(JSONException je) {
			retModel = decoderOldData(jobj);
			return retModel;
		}
		
		// set 자식
		{
			try {
				// get throws JSONException when the child property is missing, and that is caught
				// below so a childless node is returned; values that are neither objects nor
				// arrays are ignored.
				Object temp = jobj.get(retModel.getChildPropName());
				if(temp instanceof JSONObject) {
					retModel.addChildObject(decoderSub((JSONObject)temp));
				} else if(temp instanceof JSONArray) {
					JSONArray jarray = (JSONArray) temp;
					for(int i=0; i<jarray.length(); i++) {
						retModel.addChildObject(decoderSub(jarray.getJSONObject(i)));
					}
				}
			} catch(JSONException je) {
				// if child is not exist in jobj, pass.
			}
		}
		
		return retModel;
	}
	

	private ModelObject decoderOldData(final JSONObject jobj) {
		
		// The RootModel is parsed first only to read its root and detailed types, and each
		// detailed-type cast below relies on the enum that matches the root type.
		RootModel model = new RootModel();
		ModelObject model2 = model;
		model.fromJson(jobj);
		
		// Root types without a case return the plain RootModel parsed above.
		switch(model.getRootType()) {
		case INFO:
			model2 = decoderOldInfoData((RootModel.TYPE_INFO_DETAIL_VALUES) model.getDetailedType(), jobj);
			break;
		case ACTION:
			model2 = decoderOldActionData((RootModel.TYPE_ACTION_DETAIL_VALUES) model.getDetailedType(), jobj);
			break;
		case RESPONSE:
			model2 = decoderOldResponseData((RootModel.TYPE_RESPONSE_DETAIL_VALUES) model.getDetailedType(), jobj);
			break;
		case ERROR:
			model2 = decoderOldErrorData((RootModel.TYPE_ERROR_DETAIL_VALUES) model.getDetailedType(), jobj);
			break;
		default:
			break;
		}
		
		return model2;
	}

	private ModelObject decoderOldResponseData(RootModel.TYPE_RESPONSE_DETAIL_VALUES detailType, final JSONObject jobj) {
		ModelObject model = null;
		
		switch(detailType) {
			// In old widget-click data the selected widget sits under the model's child property;
			// if it cannot be read, the error is printed and the model is returned without a
			// child.
			case WIDGET_CLICK_EVENT: {
				WidgetClickRootModel model0 = new WidgetClickRootModel(); 
				model0.fromJson(jobj);
				model = model0;

				SelectedWidget subModel = new SelectedWidget();
				try {
					subModel.fromJson(jobj.getJSONObject(model0.getChildPropName()));
					model0.addChildObject(subModel);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Any other response type is logged and decodes to null.
			default:
				Logg("what? " + detailType);
				break;
		}
		return model;
	}
	private void Logg(String string) {
		Log.d(getClass().getSimpleName(), string);
	}
	private ModelObject decoderOldInfoData(RootModel.TYPE_INFO_DETAIL_VALUES detailType, final JSONObject jobj) {
		ModelObject model = new RootModel(); 
		try {
			model.fromJson(jobj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch(detailType) {
			case STATE_CHANGE: {
				AppState subModel = new AppState();
				
				try {
					subModel.fromJson(jobj.getJSONObject(model.getChildPropName()));
					model.addChildObject(subModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Info types other than STATE_CHANGE decode to null, even though the RootModel was
			// already parsed.
			default:
				model = null;
				break;
		}

		return model;
	}
	private ModelObject decoderOldErrorData(RootModel.TYPE_ERROR_DETAIL_VALUES detailType, final JSONObject jobj) {
		// Every error detail type decodes to null.
		switch(detailType) {
			default:
				return null;
		}
	}
	private ModelObject decoderOldActionData(RootModel.TYPE_ACTION_DETAIL_VALUES detailType, final JSONObject jobj) {
		ModelObject model = null;
		
		switch(detailType) {
			// Only the mic-click model itself is filled; no child is read for it.
			case MIC_CLICK_EVENT: {
				MicClickRootModel model0 = new MicClickRootModel(); 
				model0.fromJson(jobj);
				model = model0;
				break;
			}
			default:
				model = null;
				break;
		}
		return model;
	}

}
