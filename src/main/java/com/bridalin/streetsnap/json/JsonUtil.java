/*
 * Reads typed values and reflection-filled beans out of one parsed reply, plus helpers that cut
 * the date, data or firstItem part out of a raw reply string. newJsonUtil parses once into the
 * jsonObject field, which getString, getInt, getDouble, getObject and getList then read, falling
 * back to null, zero or an empty result instead of throwing. Bean filling maps each non-static
 * field of a class to the JSON key of the same name, converting primitives from their string form.
 */
package com.bridalin.streetsnap.json;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json封装、解析类
 */

public class JsonUtil {
	private static final String TAG = "jsonUtil";
	private JSONObject jsonObject;

	private JsonUtil() {

	}

	private JsonUtil(String json) {
		// A malformed string leaves the field null rather than throwing, so every reader checks it
		// first.
		jsonObject = getJsonObject(json);
		if (jsonObject == null) {
			Log.e(TAG, "jsonobject is null");
		}
	}

	public void setjsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public static JsonUtil newJsonUtil(String json) {
		JsonUtil jsonUtil = new JsonUtil(json);
		return jsonUtil;
	}

	public JSONObject getJsonObject(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("jsonUtil", "create jsonobject exception");
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 判断服务器返回数据是否含有date
	 * @param obj
	 * @return
	 */
	public String getDate(String obj){
		if(obj!=null){
			JSONObject jObject;
			try {
				jObject = new JSONObject(obj);
				// On success the bare date value is returned unwrapped; only the fallback paths
				// return the JSON text {"date":""}, so callers can receive two different shapes.
				if(!jObject.getString("date").equals("")){
					obj = jObject.getString("date");
				}else{
					obj = "{\"date\":\"\"}";
				}
			} catch (JSONException e) {
				obj = "{\"date\":\"\"}";
				e.printStackTrace();
			} 

		}else{
			obj = "{\"date\":\"\"}";
		}
		return obj;
	}
	
	/**
	 * 判断服务器返回数据是否含有data
	 * @param obj
	 * @return
	 */
	public String getJson(String obj){
		JSONObject jObject = null;
		if(obj!=null){
			try {
				jObject = new JSONObject(obj);
				// A present, non-empty data value leaves obj untouched, so the original reply text
				// is returned as is; an empty array still passes because its text is "[]".
				if(jObject.getString("data").equals("")){
					obj = "{\"data\":[]}";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// jObject is null only when the text failed to parse; if it parsed but has no data
				// key, the re-serialized object is returned instead of the empty fallback.
				obj = jObject == null ? "{\"data\":[]}" : jObject.toString();
			} 

		}else{
			obj = "{\"data\":[]}";
		}
		return obj;
	}
	
	/**
	 * 获取服务器返回数据data数据
	 * @param obj
	 * @return
	 */
	public String getBodyJson(String obj){
		JSONObject jObject = null;
		if(obj!=null){
			try {
				jObject = new JSONObject(obj);
				// For a reply {"data":[{"id":1}]} this returns the inner text [{"id":1}]; an
				// empty-string data gives "[]".
				if(!jObject.getString("data").equals("")){
					obj = jObject.getString("data");
				}else{
					obj = "[]";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that parses but has no data key comes back whole, re-serialized, not as
				// "[]".
				obj = jObject == null ? "[]" : jObject.toString();
			} 

		}else{
			obj = "[]";
		}
		return obj;
	}
	
	/**
	 * 获取服务器返回数据firstItem数据
	 * @param obj
	 * @return
	 */
	public String getBody1Json(String obj){
		JSONObject jObject = null;
		if(obj!=null){
			try {
				jObject = new JSONObject(obj);
				obj = jObject.getString("firstItem");
			} catch (JSONException e) {
				e.printStackTrace();
				obj = "{}";
			} 

		}else{
			obj = "{}";
		}
		return obj;
	}

	public String getString(String key) {
		String value = null;
		if (jsonObject != null) {
			try {
				value = jsonObject.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public int getInt(String key) {
		int value = 0;
		if (jsonObject != null) {
			try {
				// Missing or non-numeric values give 0, so a real 0 cannot be told apart from
				// absence.
				value = jsonObject.getInt(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public double getDouble(String key) {
		double value = 0.0d;
		if (jsonObject != null) {
			try {
				value = jsonObject.getDouble(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public Object getObject(Class<?> c) {
		Object obj = null;
		if (jsonObject != null) {
			try {
				// The key is the simple class name in lower case, so a class named PhotoInfo is
				// read from the key photoinfo.
				obj = getObject(c.getSimpleName().toLowerCase(), c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public Object getObject(String key, Class<?> c) {
		Object obj = null;
		if (jsonObject != null) {
			try {
				obj = getObject(jsonObject, key, c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public Object getObject(JSONObject jo, Class<?> c) {
		Object obj = null;
		try {
			obj = getObject(jo, c.getSimpleName().toLowerCase(), c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The checked exceptions come from c.newInstance, so c needs an accessible no-argument
	 * constructor.
	 */
	public Object getObject(JSONObject jo, String key, Class<?> c)
			throws IllegalAccessException, InstantiationException {
		Object bean = null;
		if (jo != null) {
			// A null or empty key fills the bean from jo itself; getList relies on this by passing
			// null for each array element.
			if (key != null && !"".equals(key)) {
				try {
					jo = jo.getJSONObject(key);
				} catch (JSONException e) {
					e.printStackTrace();
					jo = null;
				}
			}
			if (jo != null) {
				if (c.equals(null)) {
					Log.e(TAG, "class is null");
					try {
						bean = jo.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
						bean = null;
					}
				} else {
					bean = c.newInstance();
					// getDeclaredFields returns only fields declared on c itself, so inherited
					// fields keep their defaults.
					Field[] fs = c.getDeclaredFields();
					for (int i = 0; i < fs.length; i++) {
						Field f = fs[i];
						if (Modifier.isStatic(f.getModifiers()))
							continue;// CREATOR and the other constants belong to the class, not to the reply
						f.setAccessible(true);
						Type type = f.getGenericType();
						String value = null;
						try {
							if (!f.getName().contains("CREATOR"))
								value = jo.getString(f.getName());
						} catch (Exception e) {
							value=null;
							e.printStackTrace();
						}
						if (type.equals(int.class)) {
							// Absent or empty values become 0; a non-numeric string such as "abc"
							// throws NumberFormatException, which escapes this method and makes
							// the wrapping getObject or getList return null.
							f.setInt(bean, value == null || "".equals(value) ? 0 : Integer.valueOf(value));
						} else if (type.equals(double.class)) {
							f.setDouble(bean, value == null || "".equals(value) ? 0.0d : Double.valueOf(value));
						} else if (type.equals(long.class)) {
							f.setLong(bean, value == null || "".equals(value) ? 0L : Long.valueOf(value));
						} else if (type.equals(boolean.class)) {
							// Boolean.valueOf is true only for "true" in any letter case, so an
							// absent value gives false.
							f.setBoolean(bean, Boolean.valueOf(value));
						}else if( type.equals(List.class)){
							Log.e(TAG, "this type is list");
						}else {
							// Every other field receives the raw string or null, so it must be a
							// type a String can be assigned to.
							f.set(bean, value);
						}
					}
				}
			} else {
				Log.e(TAG, "in jsonobject not key ");
			}
		} else {
			Log.e(TAG, "current param jsonobject is null");
		}
		return bean;
	}
	
	public List<Object> getList(String name, Class<?> c, int size) {
		List<Object> resultList = null;
		try {
			if (jsonObject != null) {
				resultList = new ArrayList<Object>();
				JSONArray jArray = jsonObject.getJSONArray(name);
				// isNull(0) is also true for an empty array, giving an empty list; a JSON null as
				// first element likewise yields an empty list.
				if (!jArray.isNull(0)) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject temp = jArray.getJSONObject(i);
						// An element that is not an object, or fails bean filling, throws to the
						// catch below, and the whole result becomes null rather than a partial
						// list.
						Object obj = getObject(temp, null, c);
						if (obj != null) {
							resultList.add(obj);
						}
					}
				}
			}
		} catch (Exception e) {
			resultList = null;
			e.printStackTrace();
		}
			return resultList;
	}

	/**
	 * 获取一个类中的所有字段
	 * @param c
	 * @param classObject
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static String getFieldValue(Class<?> c, Object classObject)
			throws IllegalArgumentException, IllegalAccessException {
		StringBuffer sb = new StringBuffer();
		// getFields lists only public fields, inherited ones included, one name=value line each.
		Field[] fs = c.getFields();
		for (int i = 0; i < fs.length; i++) {
			String temp = fs[i].getName() + "=" + fs[i].get(classObject);
			sb.append(temp).append("\n");
		}
		return sb.toString();
	}

}
