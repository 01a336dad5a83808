// Part of the SOAP server stand-in: each SOAP method the app calls, computed from the store and
// the request. Users are records of table "user" (their ids start at 1001, never 0, 1 or -1).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Methods {

	static Reply call(Store s, String method, Map<String, String> p) {
		switch (method) {
		// devices and users
		case "SetApplication": {
			Map<String, String> device = device(s, p.get("APP_KEY"));
			device.put("version", p.get("APP_VERSION"));
			return Reply.string("1");
		}
		case "UpdateApplication": {
			Map<String, String> device = device(s, p.get("app_key"));
			String owner = device.get("owner");
			if (owner == null || owner.equals(p.get("user_id"))) {
				device.put("owner", p.get("user_id"));
				return Reply.string("1");
			}
			return Reply.string(owner);
		}
		case "GetProvisionedUser": {
			Map<String, String> device = s.find("device", "app_key", p.get("UDID"));
			return Reply.string(device == null || device.get("owner") == null ? "0" : device.get("owner"));
		}
		case "GetUserDetails": {
			// Doctors and clinics are users too: chat asks for their details by their user id.
			Map<String, String> user = s.find("user", "id", p.get("id"));
			Map<String, String> doctor = s.find("location", "user_id", p.get("id"));
			return user != null ? Reply.record(userDetails(s, user)) : doctor != null ? Reply.record(userDetails(s, doctor))
					: Reply.list(new ArrayList<Map<String, String>>());
		}
		case "Authenticate": {
			Map<String, String> user = activeUser(s, "user_username", p.get("user_username"));
			boolean signedIn = user != null && user.get("_password").equals(p.get("user_password"));
			if (user != null && !signedIn) {
				user.put("_failed", String.valueOf(Integer.parseInt(value(user, "_failed", "0")) + 1));
			}
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("user_id", signedIn ? user.get("id") : "0");
			for (String f : new String[] { "user_fname", "user_lname", "user_email" }) {
				r.put(f, signedIn ? value(user, f, "") : "");
			}
			r.put("user_grp_id", signedIn ? value(user, "user_grp_id", "2") : "");
			r.put("login_failed_count", signedIn ? value(user, "_failed", "0") : "");
			r.put("login_failed_date", "");
			return Reply.record(r);
		}
		case "PatientRegistration": {
			if (s.find("user", "user_email", p.get("user_email")) != null || s.find("user", "user_username", p.get("user_username")) != null) {
				return Reply.string("0");
			}
			Map<String, String> user = new LinkedHashMap<String, String>();
			for (String f : new String[] { "user_username", "user_email", "user_fname", "user_lname", "user_gender", "user_insurance" }) {
				user.put(f, p.get(f));
			}
			user.put("_password", p.get("user_password"));
			return Reply.string(s.add("user", user));
		}
		case "ForgotPassword": {
			Map<String, String> user = activeUser(s, "user_email", p.get("user_email"));
			if (user == null) {
				return Reply.string(s.find("user", "user_email", p.get("user_email")) == null ? "not_exists" : "user_blocked");
			}
			user.put("_password", "pw" + Integer.toHexString(user.hashCode() ^ (int) System.nanoTime()));
			sendMail(s, user.get("user_email"), "Your new EyeXam password", user.get("_password"));
			return Reply.string("successs");
		}
		case "CheckOldPassword": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			return Reply.string(user != null && user.get("_password").equals(p.get("user_password")));
		}
		case "ChangePassword": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null || !user.get("_password").equals(p.get("old_password"))) {
				return Reply.string("false");
			}
			user.put("_password", p.get("new_password"));
			return Reply.string("true");
		}
		case "CheckFBUser": {
			Map<String, String> linked = activeUser(s, "_fb_id", p.get("FBId"));
			if (linked != null) {
				return Reply.string(linked.get("id"));
			}
			Map<String, String> sameEmail = activeUser(s, "user_email", p.get("user_email"));
			if (sameEmail != null) {
				// Remembered, so that SuspendPatient from this device knows which account to end.
				device(s, p.get("UDID")).put("suspend_candidate", sameEmail.get("id"));
				return Reply.string("-1");
			}
			return Reply.string("0");
		}
		case "RegisterFBUser": {
			if (activeUser(s, "user_email", p.get("user_email")) != null) {
				return Reply.string("0");
			}
			Map<String, String> user = new LinkedHashMap<String, String>();
			user.put("user_username", p.get("user_email"));
			user.put("user_email", p.get("user_email"));
			user.put("user_fname", p.get("user_fname"));
			user.put("user_lname", p.get("user_lname"));
			user.put("_fb_id", p.get("FBId"));
			user.put("_password", "fb" + Integer.toHexString((int) System.nanoTime()));
			String id = s.add("user", user);
			sendMail(s, user.get("user_email"), "Your EyeXam password", user.get("_password"));
			return Reply.string(id);
		}
		case "SuspendPatient": {
			Map<String, String> device = s.find("device", "app_key", p.get("UDID"));
			Map<String, String> user = device == null ? null : s.find("user", "id", device.remove("suspend_candidate"));
			if (user == null) {
				return Reply.string("false");
			}
			user.put("_blocked", "1");
			return Reply.string("true");
		}
		case "GetCountryStates":
			return Reply.list(s.all("state", "country", p.get("countrycode")));
		case "UpdateUserProfile": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null) {
				return Reply.string("false");
			}
			for (String f : new String[] { "user_gender", "user_insurance", "user_fname", "user_lname", "user_address1", "user_mobile",
					"user_phone", "user_zip", "user_city" }) {
				user.put(f, p.get(f));
			}
			Map<String, String> state = s.find("state", "id", p.get("user_state"));
			user.put("state", state == null ? p.get("user_state") : state.get("state"));
			return Reply.string("true");
		}
		// settings and home
		case "GetNotificationSettings": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("push", user == null ? "0" : value(user, "_push", "1"));
			r.put("email", user == null ? "0" : value(user, "_email_notify", "1"));
			return Reply.record(r);
		}
		case "SetPushNotification":
		case "SetEmailNotification": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null) {
				return Reply.string("false");
			}
			if (method.equals("SetPushNotification")) {
				user.put("_push", p.get("push_enabled"));
			} else {
				user.put("_email_notify", p.get("email_enabled"));
			}
			return Reply.string("true");
		}
		case "UpdateLastLaunchDate":
			device(s, p.get("UDID")).put("last_launch", String.valueOf(System.currentTimeMillis()));
			return Reply.string("true");
		case "GetStaticUrl":
			return Reply.string("http://127.0.0.1:" + SoapServer.PORT + "/web/" + p.get("page") + ".html");
		case "GetUnreadCount": {
			// Seeded messages are addressed by e-mail, since user ids are given at registration.
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			int unread = 0;
			for (Map<String, String> m : s.all("message", "to_email", user == null ? null : user.get("user_email"))) {
				if ("0".equals(m.get("read_status"))) {
					unread++;
				}
			}
			return Reply.scalar("int", unread);
		}
		default:
			return DoctorMethods.call(s, method, p);
		}
	}

	static Map<String, String> device(Store s, String appKey) {
		Map<String, String> device = s.find("device", "app_key", appKey);
		if (device == null) {
			device = new LinkedHashMap<String, String>();
			device.put("app_key", appKey);
			s.table("device").add(device);
		}
		return device;
	}

	static Map<String, String> userDetails(Store s, Map<String, String> user) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String f : new String[] { "user_username", "user_email", "user_gender", "user_insurance", "display_name", "user_fname",
				"user_lname", "user_address1", "user_address2", "user_mobile", "user_phone", "user_zip", "user_city", "state",
				"user_country", "user_profile_img" }) {
			r.put(f, value(user, f, ""));
		}
		r.put("user_id", user.containsKey("id") ? user.get("id") : user.get("user_id"));
		return r;
	}

	/** The first user whose field has the value and who is not blocked, or null. */
	static Map<String, String> activeUser(Store s, String field, String value) {
		for (Map<String, String> user : s.all("user", field, value)) {
			if (user.get("_blocked") == null) {
				return user;
			}
		}
		return null;
	}

	static String value(Map<String, String> r, String field, String otherwise) {
		String v = r.get(field);
		return v == null ? otherwise : v;
	}

	static void sendMail(Store s, String to, String subject, String text) {
		Map<String, String> mail = new LinkedHashMap<String, String>();
		mail.put("to", to);
		mail.put("subject", subject);
		mail.put("text", text);
		s.table("mail").add(mail);
	}

	static List<Map<String, String>> list() {
		return new ArrayList<Map<String, String>>();
	}
}
