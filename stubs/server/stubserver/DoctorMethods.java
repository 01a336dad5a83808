// Part of the SOAP server stand-in: the doctor, favourite, appointment, inbox, chat and offer
// methods. Doctors, clinics, VSP locations, offers, promotions, reasons, weekly schedules and the
// messages, chats and appointments that doctors started come from the seed; what a patient does
// is added to the same tables.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class DoctorMethods {

	private static final String WEB = "http://127.0.0.1:" + SoapServer.PORT + "/web/";
	private static final double SEARCH_RADIUS_MILES = 50;
	private static final Random random = new Random();
	/** The length of a VSP office's appointments: the half-hour steps of the times that the app offers for them. */
	private static final int VSP_SLOT_MINUTES = 30;

	static Reply call(Store s, String method, Map<String, String> p) {
		switch (method) {
		// search and doctors
		case "GetDoctorsList": {
			double lat;
			double lon;
			String zip = p.get("address");
			if (zip != null && zip.length() > 0) {
				Map<String, String> place = s.find("zip", "zip", zip);
				if (place == null) {
					return Reply.array(Methods.list());
				}
				lat = Double.parseDouble(place.get("latitude"));
				lon = Double.parseDouble(place.get("longitude"));
			} else {
				lat = Double.parseDouble(p.get("latitude"));
				lon = Double.parseDouble(p.get("longitude"));
			}
			List<Map<String, String>> near = new ArrayList<Map<String, String>>();
			for (Map<String, String> location : s.table("location")) {
				double miles = miles(lat, lon, Double.parseDouble(location.get("latitude")), Double.parseDouble(location.get("longitude")));
				if (miles <= SEARCH_RADIUS_MILES) {
					Map<String, String> r = new LinkedHashMap<String, String>(location);
					r.put("distance", String.format(Locale.US, "%.2f", miles));
					near.add(r);
				}
			}
			Collections.sort(near, new Comparator<Map<String, String>>() {
				public int compare(Map<String, String> a, Map<String, String> b) {
					return Double.compare(Double.parseDouble(a.get("distance")), Double.parseDouble(b.get("distance")));
				}
			});
			return Reply.array(near);
		}
		case "GetClinicDoctors":
			return Reply.array(s.all("clinicdoctor", "clinic_id", p.get("clinic_id")));
		case "GetVSPDoctorsDetails":
			return Reply.array(s.all("vspdoctor", "hash_key", p.get("hash_key")));
		case "GetClinicDoctorsDetails": {
			Map<String, String> doctor = doctor(s, p.get("dr_id"));
			return doctor == null ? Reply.list(Methods.list()) : Reply.record(doctor);
		}
		case "GetDoctorDetails": {
			Map<String, String> location = s.find("location", "user_id", p.get("id"));
			return location == null ? Reply.list(Methods.list()) : Reply.record(location);
		}
		case "GetMiruURL":
			return Reply.string(WEB + "miru.html");
		case "SetDoctorPatient":
		case "LogSponsorHitAndClick":
		case "LogAdClick":
			s.table("log").add(logged(method, p));
			return Reply.string("true");
		case "RecommendDoctor":
		case "VSPRecommendDoctor": {
			String email = p.get("friend_email");
			if (email == null || !email.contains("@")) {
				return Reply.scalar("int", 0);
			}
			Map<String, String> doctor = doctor(s, p.get("dr_id"));
			String name = doctor != null ? doctor.get("dr_fname") + " " + doctor.get("dr_lname") : p.get("dr_name");
			Methods.sendMail(s, email, p.get("friend_name") + ", a friend recommends an eye doctor", name);
			return Reply.scalar("int", 1);
		}
		// favourites and promotions
		case "GetFavourites": {
			List<Map<String, String>> favourites = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : s.all("favourite", "user_id", p.get("id"))) {
				Map<String, String> doctor = doctor(s, f.get("dr_id"));
				if (doctor != null) {
					favourites.add(doctor);
				}
			}
			return favourites.isEmpty() ? Reply.nil() : Reply.list(favourites);
		}
		case "AddToContact": {
			if (doctor(s, p.get("dr_id")) == null) {
				return Reply.string("false");
			}
			if (favourite(s, p.get("user_id"), p.get("dr_id")) == null) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("user_id", p.get("user_id"));
				f.put("dr_id", p.get("dr_id"));
				f.put("location_id", p.get("location_id"));
				s.table("favourite").add(f);
			}
			return Reply.string("true");
		}
		case "CheckFavourite":
			return Reply.string(favourite(s, p.get("user_id"), p.get("dr_id")) != null);
		case "RemoveFavourites":
			return Reply.string(s.table("favourite").remove(favourite(s, p.get("user_id"), p.get("dr_id"))));
		case "GetCountPromotion":
			return Reply.string(s.all("promotion", "dr_user_id", p.get("user_id")).size());
		case "GetPromotion":
			return Reply.array(s.all("promotion", "dr_user_id", p.get("id")));
		// appointments
		case "GetAppointmentCalendar": {
			List<String> dates = new ArrayList<String>();
			Calendar day = Calendar.getInstance();
			day.clear();
			day.set(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) - 1, 1);
			int month = day.get(Calendar.MONTH);
			String today = ymd(Calendar.getInstance());
			while (day.get(Calendar.MONTH) == month) {
				String date = ymd(day);
				if (date.compareTo(today) > 0 && !freeSlots(s, p.get("dr_id"), p.get("clinic_id"), date, day.get(Calendar.DAY_OF_WEEK) - 1).isEmpty()) {
					dates.add(date);
				}
				day.add(Calendar.DATE, 1);
			}
			return Reply.strings(dates);
		}
		case "GetAvailableScheduleSlots":
			return Reply.list(freeSlots(s, p.get("dr_id"), p.get("id"), p.get("date"), Integer.parseInt(p.get("day"))));
		case "GetAppointmentReason":
			return Reply.array(s.table("reason"));
		case "SetDob": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null) {
				return Reply.scalar("boolean", false);
			}
			if (p.get("dob") != null && p.get("dob").length() > 0) {
				user.put("_dob", p.get("dob"));
			}
			return Reply.scalar("boolean", user.get("_dob") != null);
		}
		case "GetPatientPhoneNumbers": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			Map<String, String> r = new LinkedHashMap<String, String>();
			r.put("user_phone", user == null ? "" : Methods.value(user, "user_phone", ""));
			return Reply.record(r);
		}
		case "SetPatientPhoneNumber": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null || p.get("user_phone") == null || p.get("user_phone").trim().isEmpty()) {
				return Reply.string("false");
			}
			user.put("user_phone", p.get("user_phone").trim());
			return Reply.string("true");
		}
		case "SetDoctorAppointment": {
			String drId = p.get("dr_id") == null || p.get("dr_id").isEmpty() ? p.get("doctor") : p.get("dr_id");
			Map<String, String> doctor = doctor(s, drId);
			Map<String, String> slot = s.find("schedule", "id", p.get("schedule"));
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (doctor == null || slot == null || user == null) {
				return Reply.string("Your appointment could not be booked. Please try another time.");
			}
			String date = mdyToYmd(p.get("visit_date"));
			for (Map<String, String> a : s.all("appointment", "schedule", slot.get("id"))) {
				if (date.equals(a.get("_date")) && !"cancelled".equals(a.get("app_status"))) {
					return Reply.string("This time has just been taken. Please choose another time.");
				}
			}
			Map<String, String> a = appointment(user, p.get("visit_date"), slot.get("from_time"), slot.get("to_time"));
			a.put("schedule", slot.get("id"));
			a.put("_date", date);
			a.put("dr_id", drId);
			a.put("dr_fname", doctor.get("dr_fname"));
			a.put("dr_lname", doctor.get("dr_lname"));
			a.put("display_name", doctor.get("display_name"));
			a.put("work_address1", doctor.get("user_address1"));
			a.put("work_city", doctor.get("user_city"));
			a.put("work_zip", doctor.get("user_zip"));
			a.put("work_phone", doctor.get("user_phone"));
			a.put("user_grp_id", doctor.get("user_grp_id"));
			a.put("local_time_abbr", slot.get("local_time_abbr"));
			a.put("_reason", p.get("appointment_reason"));
			a.put("app_id", s.add("appointment", a));
			return Reply.string("Your appointment request has been sent to " + doctor.get("display_name") + ".");
		}
		case "SetVSPAppointment": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			if (user == null) {
				return Reply.string("false");
			}
			String from = p.get("app_time").trim();
			Map<String, String> a = appointment(user, p.get("app_date"), from, later(from, VSP_SLOT_MINUTES));
			Map<String, String> doctor = vspDoctor(s, p.get("doctor_name"));
			a.put("_date", mdyToYmd(p.get("app_date")));
			a.put("dr_fname", doctor == null ? p.get("doctor_name") : doctor.get("dr_fname"));
			a.put("dr_lname", doctor == null ? "" : doctor.get("dr_lname"));
			a.put("display_name", p.get("practice_name"));
			a.put("work_address1", p.get("address"));
			a.put("work_city", p.get("city"));
			a.put("work_zip", p.get("zip"));
			a.put("work_phone", p.get("phone_number"));
			a.put("_reason", p.get("app_reason"));
			a.put("app_id", s.add("appointment", a));
			return Reply.string("true");
		}
		case "GetPatientAppointments": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			String today = ymd(Calendar.getInstance());
			for (Map<String, String> a : s.table("appointment")) {
				if (user == null || !user.get("user_email").equalsIgnoreCase(a.get("_patient_email"))) {
					continue;
				}
				boolean archived = "cancelled".equals(a.get("app_status")) || "expired".equals(a.get("app_status"))
						|| a.get("_date").compareTo(today) < 0;
				if (archived == "old".equals(p.get("type"))) {
					found.add(a);
				}
			}
			return found.isEmpty() ? Reply.nil() : Reply.list(found);
		}
		case "GetAppointmentsDetails": {
			Map<String, String> a = s.find("appointment", "app_id", p.get("app_id"));
			return a == null ? Reply.list(Methods.list()) : Reply.record(a);
		}
		case "UpdateAppointmentStatus": {
			Map<String, String> a = s.find("appointment", "app_id", p.get("app_id"));
			if (a == null) {
				return Reply.string("false");
			}
			a.put("app_status", p.get("app_status"));
			return Reply.string("true");
		}
		case "GetResheduledAppointmentDetails":
			return Reply.array(s.all("reschedule", "app_id", p.get("app_id")));
		case "AcceptRescheduledAppointment": {
			Map<String, String> proposal = s.find("reschedule", "app_reschedule_id", p.get("app_reschedule_id"));
			Map<String, String> a = proposal == null ? null : s.find("appointment", "app_id", proposal.get("app_id"));
			if (a == null || !"rescheduled".equals(a.get("app_status"))) {
				return Reply.string("false");
			}
			a.put("app_date", proposal.get("reschedule_date"));
			a.put("_date", mdyToYmd(proposal.get("reschedule_date")));
			a.put("to_time", later(proposal.get("schedule"), minutes(a.get("to_time")) - minutes(a.get("from_time"))));
			a.put("from_time", proposal.get("schedule"));
			a.put("app_status", "confirmed");
			s.table("reschedule").removeAll(s.all("reschedule", "app_id", a.get("app_id")));
			return Reply.string("true");
		}
		// inbox and chat
		case "R3_GetPatientInbox": {
			Map<String, String> user = s.find("user", "id", p.get("user_id"));
			List<Map<String, String>> inbox = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : s.all("message", "to_email", user == null ? null : user.get("user_email"))) {
				if (m.get("_deleted") == null) {
					inbox.add(m);
				}
			}
			return inbox.isEmpty() ? Reply.nil() : Reply.list(inbox);
		}
		case "SetRead":
		case "setVSPMessageStatus": {
			Map<String, String> m = s.find("message", "id", p.get(method.equals("SetRead") ? "id" : "message_id"));
			if (m == null) {
				return Reply.string("false");
			}
			m.put("read_status", "1");
			return Reply.string("true");
		}
		case "DeletePatientInbox":
		case "DeleteVSPMessage": {
			Map<String, String> m = s.find("message", "id", p.get("id"));
			if (m == null) {
				return Reply.string("false");
			}
			m.put("_deleted", "1");
			return Reply.string("true");
		}
		case "GetChatCommunication":
		case "GetVSPChatCommunication": {
			List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
			for (Map<String, String> line : s.table("chat")) {
				if (between(line, p.get("user1"), p.get("user2"))) {
					lines.add(line);
				}
			}
			return Reply.array(lines);
		}
		case "SendMessage":
			return Reply.string(chat(s, p.get("user1"), p.get("user2"), p.get("chat_text")));
		case "sendVSPMessage":
			return Reply.string(chat(s, p.get("from_user"), p.get("to_user"), p.get("message")));
		// offers
		case "GetDoctorSpecialOffers":
			return Reply.array(s.table("offer"));
		case "GetRandomAd": {
			List<Map<String, String>> offers = s.table("offer");
			return offers.isEmpty() ? Reply.list(Methods.list()) : Reply.record(offers.get(random.nextInt(offers.size())));
		}
		default:
			throw new UnsupportedOperationException(method);
		}
	}

	/** A doctor by dr_id: a single doctor's location, or a clinic doctor with the clinic's location. */
	static Map<String, String> doctor(Store s, String drId) {
		Map<String, String> single = s.find("location", "dr_id", drId);
		if (single != null) {
			return single;
		}
		Map<String, String> member = s.find("clinicdoctor", "dr_id", drId);
		if (member == null) {
			return null;
		}
		Map<String, String> r = new LinkedHashMap<String, String>(s.find("location", "user_id", member.get("clinic_id")));
		r.putAll(member);
		return r;
	}

	/** The VSP doctor whose first, middle and last names, spaces left out, make the name given, or null. */
	private static Map<String, String> vspDoctor(Store s, String name) {
		for (Map<String, String> d : s.table("vspdoctor")) {
			if ((d.get("dr_fname") + d.get("dr_mname") + d.get("dr_lname")).replace(" ", "").equalsIgnoreCase(String.valueOf(name).replace(" ", ""))) {
				return d;
			}
		}
		return null;
	}

	private static Map<String, String> favourite(Store s, String userId, String drId) {
		for (Map<String, String> f : s.all("favourite", "user_id", userId)) {
			if (f.get("dr_id").equals(drId)) {
				return f;
			}
		}
		return null;
	}

	/** The weekly slots of the doctor (or clinic) on that weekday that no live booking holds on that date. */
	private static List<Map<String, String>> freeSlots(Store s, String drId, String clinicId, String date, int weekday) {
		List<Map<String, String>> free = new ArrayList<Map<String, String>>();
		for (Map<String, String> slot : s.table("schedule")) {
			boolean ours = slot.get("dr_id").equals(drId) || slot.get("dr_id").equals(clinicId);
			if (!ours || Integer.parseInt(slot.get("day")) != weekday) {
				continue;
			}
			boolean taken = false;
			for (Map<String, String> a : s.all("appointment", "schedule", slot.get("id"))) {
				taken |= date.equals(a.get("_date")) && !"cancelled".equals(a.get("app_status"));
			}
			if (!taken) {
				free.add(slot);
			}
		}
		return free;
	}

	private static Map<String, String> appointment(Map<String, String> user, String date, String from, String to) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("user_id", user.get("id"));
		a.put("_patient_email", user.get("user_email"));
		a.put("user_fname", user.get("user_fname"));
		a.put("user_lname", user.get("user_lname"));
		a.put("app_date", date);
		a.put("app_status", "booked");
		a.put("date_added", ymd(Calendar.getInstance()));
		a.put("from_time", from);
		a.put("to_time", to);
		return a;
	}

	private static boolean between(Map<String, String> line, String a, String b) {
		return (line.get("user1").equalsIgnoreCase(a) && line.get("user2").equalsIgnoreCase(b))
				|| (line.get("user1").equalsIgnoreCase(b) && line.get("user2").equalsIgnoreCase(a));
	}

	private static String chat(Store s, String from, String to, String text) {
		if (from == null || to == null || text == null || text.trim().isEmpty()) {
			return "false";
		}
		Map<String, String> line = new LinkedHashMap<String, String>();
		line.put("user1", from);
		line.put("user2", to);
		line.put("chat_text", text);
		line.put("chat_time", String.valueOf(System.currentTimeMillis()));
		line.put("chat_log_id", s.add("chat", line));
		return "true";
	}

	private static Map<String, String> logged(String method, Map<String, String> p) {
		Map<String, String> r = new LinkedHashMap<String, String>(p);
		r.put("method", method);
		return r;
	}

	/** Minutes of a time such as "2:30 PM", counted from a fixed start. */
	private static long minutes(String time) {
		try {
			return new SimpleDateFormat("h:mm a", Locale.US).parse(time.trim()).getTime() / 60000;
		} catch (ParseException e) {
			throw new IllegalArgumentException(time);
		}
	}

	/** The time the given minutes after a time such as "2:00 PM", in the same form. */
	private static String later(String time, long minutes) {
		return new SimpleDateFormat("h:mm a", Locale.US).format(new Date((minutes(time) + minutes) * 60000));
	}

	private static String ymd(Calendar c) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(c.getTimeZone());
		return f.format(c.getTime());
	}

	private static String mdyToYmd(String mdy) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(mdy));
		} catch (ParseException e) {
			return mdy;
		}
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
