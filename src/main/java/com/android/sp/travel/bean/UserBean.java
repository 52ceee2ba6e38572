package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Serializable {
	private static final String TAG = "UserBean";
	/**
	 * 用户对象
	 */
	public static final String USER_DATA_BEAN = "user_data_bean";

	private static final long serialVersionUID = -1931316420867550191L;
	public String memberID;
	public String userName;
	public String mobile;
	/**
	 * 生日
	 */
	public String birth;
	/**
	 * 性别
	 */
	public String sex;
	public String nick;
	public String email;
	/**
	 * 姓名
	 */
	public String name;
	public String message;

	/**
	 * Always returns a bean, never null. Malformed text leaves all fields null. message is read
	 * before "data", and a reply without "data" reads as empty data. Absent keys inside "data"
	 * become "".
	 */
	public static UserBean getUserBean(String data) {
		Logg.d(TAG, data);
		UserBean bean = new UserBean();
		try {
			JSONObject jsonObj = new JSONObject(data);
			bean.message = jsonObj.optString("message");
			JSONObject json2 = jsonObj.optJSONObject("data");
			if (json2 == null) {
				json2 = new JSONObject();
			}
			bean.memberID = json2.optString("memberID");
			bean.userName = json2.optString("userName");
			bean.mobile = json2.optString("mobile");
			bean.birth = json2.optString("birth");
			bean.sex = json2.optString("sex");
			bean.nick = json2.optString("nick");
			bean.email = json2.optString("email");
			bean.name = json2.optString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

}
