package com.solterix.rds.library.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date/time utility class
 */
public class DateUtil {
	/**
	 * Return GregorianCalendar based on input
	 * 
	 * @param year
	 *            year to set
	 * @param month
	 *            month to set
	 * @param day
	 *            day of month to set
	 * @param hour
	 *            hour of the day
	 * @param min
	 *            minute
	 * @param sec
	 *            second
	 * @return value set as a GregorianCalendar
	 */
	public static GregorianCalendar getDateTime(int year, int month, int day, int hour, int min, int sec) {
		// The calendar starts from the current instant, so milliseconds are carried over from now
		// and not cleared.
		GregorianCalendar cal = new GregorianCalendar();
		// Month is zero-based as in Calendar, so 0 is January and 11 is December.
		cal.set(year, month, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		return cal;
	}

	/**
	 * Return GregorianCalendar based on input
	 * 
	 * @param year
	 *            year to set
	 * @param month
	 *            month to set
	 * @param day
	 *            day of month to set
	 * @return value set as a GregorianCalendar
	 */
	public static GregorianCalendar getDate(int year, int month, int day) {
		// Only year, month and day are set; the time of day stays at the moment of the call.
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(year, month, day);
		return cal;
	}

	/**
	 * Add/substract the specified amount of years to the given date. The time is the same as before. To substract
	 * years, simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param years
	 *            the amount of years to add
	 * @return the new date object with the amount of years added
	 */
	public static Date addYears(Date date, int years) {
		// Adding past a shorter month clamps the day, so 29 Feb plus one year gives 28 Feb.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.YEAR, years);
		return calendar.getTime();
	}

	/**
	 * Add/substract the specified amount of months to the given date. The time is the same as before. To substract
	 * months, simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param months
	 *            the amount of months to add
	 * @return the new date object with the amount of months added
	 */
	public static Date addMonths(Date date, int months) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Day overflow is clamped, so 31 Jan plus one month gives 28 or 29 Feb.
		calendar.add(GregorianCalendar.MONTH, months);
		return calendar.getTime();
	}

	/**
	 * Add/substract the specified amount of days to the given date. The time is the same as before. To substract days,
	 * simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param days
	 *            the amount of days to add
	 * @return the new date object with the amount of days added
	 */
	public static Date addDays(Date date, int days) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * Add/substract the specified amount of weeks to the given date. The time is the same as before. To substract
	 * weeks, simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param weeks
	 *            the amount of weeks to add
	 * @return the new date object with the amount of weeks added
	 */
	public static Date addWeeks(Date date, int weeks) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Each week is seven days; going past a year boundary rolls into the next year.
		calendar.add(GregorianCalendar.WEEK_OF_YEAR, weeks);
		return calendar.getTime();
	}
	
	/**
	 * Add/substract the specified amount of hours to the given date. The time is the same as before. To substract
	 * hours, simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param hours
	 *            the amount of hours to add
	 * @return the new date object with the amount of hours added
	 */
	public static Date addHours(Date date, int hours) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// The calendar's default time zone applies, so across a daylight saving change the wall
		// clock may move by a different amount.
		calendar.add(GregorianCalendar.HOUR_OF_DAY, hours);
		return calendar.getTime();
	}

	/**
	 * Add/substract the specified amount of minutes to the given date. The time is the same as before. To substract
	 * minutes, simply use a negative amount.
	 * 
	 * @param date
	 *            a date object
	 * @param minutes
	 *            the amount of minutes to add
	 * @return the new date object with the amount of minutes added
	 */
	public static Date addMinutes(Date date, int minutes) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.MINUTE, minutes);
		return calendar.getTime();
	}	

	/**
	 * Set the time of the day of the given date to the specified time. Leave -1 for the params you want to left alone;
	 * i.e. if you only want to set the hour of the day, leave minutes and seconds to -1.
	 * 
	 * @param date
	 *            a date
	 * @param hour
	 *            the hour of the day to set (24-hour clock)
	 * @param min
	 *            the minute to set
	 * @param sec
	 *            the second to set
	 * @return a GregorianCalendar object with time properly set
	 */
	public static GregorianCalendar setTime(GregorianCalendar date, int hour, int min, int sec) {
		// The input is cloned so the caller's calendar is never changed.
		GregorianCalendar cal = (GregorianCalendar) date.clone();
		// Any negative value, not just -1, leaves that field unchanged.
		if (hour >= 0) {
			cal.set(Calendar.HOUR_OF_DAY, hour);
		}
		if (min >= 0) {
			cal.set(Calendar.MINUTE, min);
		}
		if (sec >= 0) {
			cal.set(Calendar.SECOND, sec);
		}
		return cal;
	}

	/**
	 * Set the time of the day of the given date to the specified time. Leave -1 for the params you want to left alone;
	 * i.e. if you only want to set the hour of the day, leave minutes and seconds to -1.
	 * 
	 * @param date
	 *            a date
	 * @param hour
	 *            the hour of the day to set (24-hour clock)
	 * @param min
	 *            the minute to set
	 * @param sec
	 *            the second to set
	 * @return a new date with time properly set
	 */
	public static Date setTime(Date date, int hour, int min, int sec) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return setTime(calendar, hour, min, sec).getTime();
	}

	/**
	 * Set minutes and seconds of the given date to 0, keeping the hour of the day.
	 * 
	 * @param date
	 *            a date
	 * @return a date with minutes and seconds cleared
	 * 
	 *         TODO: makes this function return a GregorianCalendar?
	 * 
	 */
	public static Date clearTime(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Milliseconds are not cleared, so the result is only floored to the minute, not to the
		// hour.
		return setTime(calendar, calendar.get(Calendar.HOUR_OF_DAY), 0, 0).getTime();
	}

	// TODO: isSameDay(GregorianCalendar[], GregorianCalendar[])

	/**
	 * Returns if two dates are on the same day
	 * 
	 * @param date1
	 *            first date
	 * @param date2
	 *            second date
	 * @return flag if dates are same date or not
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		// Both overloads reject null with IllegalArgumentException and never return false for it.
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return DateUtil.isSameDay(cal1, cal2);
	}

	/**
	 * Returns if two dates are on the same day
	 * 
	 * @param cal1
	 *            first date
	 * @param cal2
	 *            second date
	 * @return flag if dates are same date or not
	 */
	public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Comparing era and year alongside day of year keeps, for example, 1 Mar in two different
		// years from matching.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
				.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	

	/**
	 * Convert String in "dd/MM/yyyy" format to Date
	 * 
	 * @param datetime
	 *            date as String
	 * @return parsed Date, or null if it cannot be parsed
	 */
	public static Date stringToDate(String datetime) {
        return stringToDate(datetime, "dd/MM/yyyy");
	}
	
	/**
	 * Convert String to Date
	 * 
	 * @param datetime
	 *            date as String
	 * @param format
	 *            format ("dd/MM/yyyy", "HH:mm", etc)
	 * @return parsed Date, or null if it cannot be parsed
	 */
	public static Date stringToDate(String datetime, String format) {
		Date date = null;
		// Null or empty input returns null without parsing.
		if ((datetime != null) && (datetime.length() > 0)) {
			try {
				DateFormat formatter = new SimpleDateFormat(format);
				// Strict parsing rejects out-of-range values, so 31/02/2020 returns null and does
				// not roll into March.
				formatter.setLenient(false);
				date = formatter.parse(datetime);
			} catch (Exception pe) {
				date = null;
			}
		}
		return date;
	}	

	/**
	 * Constant for the day of the week. MONDAY is 1 and SUNDAY is 7
	 */
	public static int dayOfWeek(Date date) {
		Calendar today = Calendar.getInstance();
		today.setTime(date);
		// Calendar numbers Sunday 1 through Saturday 7; subtracting one gives Monday 1 through
		// Saturday 6 and Sunday 0.
		int dow = today.get(Calendar.DAY_OF_WEEK) - 1;
		if (dow == 0) {
			dow = 7; // so our dayOfWeek system get sunday as 7, not 0
		}
		return dow;
	}

	/**
	 * Convert Date to String
	 * 
	 * @param datetime
	 *            date
	 * @return String date in dd/MM/yyyy format
	 */
	public static String dateToString(Date datetime) {
        return dateToString(datetime, "dd/MM/yyyy");
	}	

    /**
     * Convert Date to String
     * 
     * @param datetime
     *            date
     * @return String time in HH:mm format
     */
    public static String timeToString(Date datetime) {
        return dateToString(datetime, "HH:mm");
    }    
	
    /**
     * Formats a count of seconds as [h:]mm:ss, for example 3725 gives 1:02:05 and 65 gives 01:05.
     */
    public static String secondsToString(int distance) {

        // Integer division truncates.
        int hr = distance / 3600;
        // Minutes are taken modulo 60 because whole hours are already counted in hr.
        int min = (distance / 60) % 60;
        int sec = distance % 60;   
        StringBuffer buf = new StringBuffer();
        // The hours part and its colon are left out when there is less than one hour.
        if (hr > 0) {
            buf.append(hr);
            buf.append(":");
        }
        // Negative input gives negative parts, so -5 yields 00:0-5.
        if (min < 10) {
            buf.append("0");
            buf.append(min);                    
        } else {
            buf.append(min);
        }
        buf.append(":");
        if (sec < 10) {
            buf.append("0");
            buf.append(sec);
        } else {
            buf.append(sec);    
        }
        return buf.toString();                                                                      
    }	
    
	/**
	 * Convert Date to String
	 * 
	 * @param datetime
	 *            date
	 * @param format
	 *            format ("dd/MM/yyyy", "HH:mm", etc)
	 * @return String date in format, or null on error
	 */
	public static String dateToString(Date datetime, String format) {
		String result = null;
		try {
			// Null date or empty format throws inside the try and ends up as a null return.
			if (datetime == null) {
				throw new Exception("date is null");
			} else if (format.isEmpty()) {
				throw new Exception("format is null");
			}
			// A new formatter is created per call since SimpleDateFormat is not thread-safe.
			SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
			result = dateFormatter.format(datetime);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Convert Date to String
	 * 
	 * @param datetime
	 *            date
	 * @return String date in dd/MM/yyyy HH:mm format
	 */
	public static String datetimeToString(Date datetime) {
		return DateUtil.dateToString(datetime, "dd/MM/yyyy HH:mm");
	}
	
   /**
     * Convert Date to String
     * 
     * @param datetime
     *            date
     * @return String date in "yyyy-MM-dd" format
     */
    public static String dateToIsoString(Date datetime) {
        return DateUtil.dateToString(datetime, "yyyy-MM-dd");
    }    
    
    /**
     * Convert Date to String
     * 
     * @param datetime
     *            date
     * @return String date in "yyyy-MM-dd'T'HH:mm:ss" format
     */
    public static String datetimeToIsoString(Date datetime) {
        return DateUtil.dateToString(datetime, "yyyy-MM-dd'T'HH:mm:ss");
    }
    
    public static long diffInSeconds(Date t1, Date t2) {
        // -1 is returned when either date is null, which is indistinguishable from a real
        // one-second negative difference.
        long diff = -1;
        if(t1 != null && t2!= null){
            long t1Msec = t1.getTime();
            long t2Msec = t2.getTime();
            // Positive when t2 is later; truncates toward zero, so 1999 ms gives 1.
            diff = (t2Msec - t1Msec)/1000;                
        }
        return diff;
    }    
}
