/*
 * Stateless date helpers built on SimpleDateFormat, with pattern strings kept as fields, plus
 * minute and second arithmetic and a seven-day list builder. Each call creates its own formatter,
 * so no formatter instance is shared between calls. Overloads without a TimeZone or Locale use the
 * device defaults. Parsing helpers throw ParseException when the text does not match the pattern.
 */
package com.veltavan.securtimeface.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Locale

object DateUtil {

    //date format
    val DATEFORMAT_yyyyMMdd = "yyyy-MM-dd"

    val DATEFORMAT_ddMM = "dd-MM"

    val DATEFORMAT_MMM_dd_YYYY = "MMM dd, yyyy"

    val DATEFORMAT_ddMMYYY = "dd-MM-yyyy"

    //Time(12 hour) format
    val DATETIMEFORMAT_yyyyMMddhhmmaaa = "yyyy-MM-dd hh:mm aaa"

    val DATETIMEFORMAT_ddMMYYYhhmmaaa = "dd-MM-yyyy hh:mm aaa"

    /**
     * H is an unpadded 24-hour field, so 9:05 prints as "9:05", not "09:05".
     */
    val DATETIMEFORMAT_yyyyMMddhhmm = "yyyy-MM-dd H:mm"

    //Date ISO format - yyyy-MM-dd'T'HH:mmZ
    val DATETIMEFORMAT_yyyyMMddThhmmTzd = "yyyy-MM-dd'T'HH:mmZ"

    //Date ISO format - yyyy-MM-dd'T'HH:mm:ss.SSSZ
    val DATETIMEFORMAT_yyyyMMddThhmmTzdSSS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    val DATETIMEFORMAT_yyyyMMddHmmss = "yyyy-MM-dd H:mm:ss"

    val DATETIMEFORMAT_ddMMYYYhhmmss = "dd-MM-yyyy HH:mm:ss"

    val DATETIMEFORMAT_yyyyMMddhhmmss = "yyyy-MM-dd HH:mm:ss"

    /**
     * Produces a 14-digit string with no separators.
     */
    val DATETIMEFORMAT_yyyyMMddhhmmss_nohyp = "yyyyMMddHHmmss"

    val DATEFORMAT_ddMMYYY_slash = "dd/MM/yyyy"


    //Time(24 hour) format
    val TIMEFORMAT_Hmm = "H:mm"

    //Time(24 hour) format
    val TIMEFORMAT_Hmmss = "H:mm:ss"

    //Time(24 hour) format
    val TIMEFORMAT_HHmmss = "HH:mm:ss"

    //Time(24 hour) format
    val TIMEFORMAT_HHMMA = "HH:mm a"

    /**
     * EEE is the short day name and d is an unpadded day of month.
     */
    val DATEFORMAT_EEEEEMMMMYYYY = "EEE, d MMM yyyy"

    /*
    * To parse 'Sat Jul 22 07:09:59 +0000 2017' response.
    * */
    val  DATEFORMAT_E_MMM_dd_HH_mm_ss_Z_yyyy = "EEE MMM dd HH:mm:ss Z yyyy"

    /*
    * format the date in specified format,
    * for example, Date  => yyyy-MM-dd => "2015-10-10"
    * */
    fun formatDate(date: Date, pattern: String): String {
        // Uses the default locale and time zone.
        return SimpleDateFormat(pattern).format(date)
    }

    /*
    * format the date in specified format,
    * for example, Date  => yyyy-MM-dd => "2015-10-10"
    * */
    fun formatDate(date: Date, pattern: String, timeZone: TimeZone): String {
        val sdf = SimpleDateFormat(pattern)
        sdf.timeZone = timeZone
        return sdf.format(date)
    }

    /*
    * format the date in specified format,
    * for example, Date  => yyyy-MM-dd => "2015-10-10"
    * */
    fun formatDate(date: Date, pattern: String, locale: Locale): String {
        val sdf = SimpleDateFormat(pattern, locale)
        return sdf.format(date)
    }

    /*
* parse the string date to Date,
* for example, "2015-10-10" 'yyyy-MM-dd' => Date
* */
    @Throws(ParseException::class)
    fun parseDate(stringDate: String, pattern: String): Date {
        val sdf = SimpleDateFormat(pattern)
        // Parsing starts at the beginning of the text and may ignore trailing characters after a
        // match.
        return sdf.parse(stringDate)
    }

    /*
* parse the string date to Date,
* for example, "2015-10-10" 'yyyy-MM-dd' => Date
* */
    @Throws(ParseException::class)
    fun parseDate(stringDate: String, pattern: String, timeZone: TimeZone): Date {
        val sdf = SimpleDateFormat(pattern)
        sdf.timeZone = timeZone
        return sdf.parse(stringDate)
    }

    /*
* parse the string date to Date,
* for example, "2015-10-10" 'yyyy-MM-dd' => Date
* */
    @Throws(ParseException::class)
    fun parseDate(stringDate: String, pattern: String, locale: Locale): Date {
        val sdf = SimpleDateFormat(pattern, locale)
        return sdf.parse(stringDate)
    }

    fun getHrsFromTime(time: Int): Int {
        // Takes a count of minutes: 135 gives 2.
        return time / 60
    }

    fun getMinutesFromTime(time: Int): Int {
        // 135 gives 15; this pairs with getHrsFromTime.
        return time % 60
    }

    fun addMinutes(date: Date, minutes: Int): Date {
        // The 60000L literal makes the product a Long, so large minute counts do not overflow Int;
        // 90 minutes adds 5,400,000 ms.
        return Date(date.time + minutes * 60000L)
    }

    /**
     * Works in the default time zone, and each field is replaced on a copy of the date.
     */
    fun setTime(date: Date, hours: Int, minutes: Int, seconds: Int, millisecond: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.MILLISECOND, millisecond)
        cal.set(Calendar.SECOND, seconds)
        cal.set(Calendar.MINUTE, minutes)
        cal.set(Calendar.HOUR_OF_DAY, hours)

        return cal.time
    }

    @Throws(ParseException::class)
    fun getFirstDayInAnMonth(date: Date): Date {
        val format = DATEFORMAT_yyyyMMdd

        val sdf = SimpleDateFormat(format)

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.DAY_OF_MONTH] = 1
        val aDate = calendar.time

        return parseDate(sdf.format(aDate), format)
    }

    /**
     * Accepts "HH:MM" or "HH:MM:SS". "01:30" gives 5400 and "01:30:15" gives 5415, while null or
     * empty gives 0. Non-numeric parts throw NumberFormatException.
     */
    fun convertHhMmSsToSeconds(hhmmss: String?): Long {
        return if (hhmmss.isNullOrEmpty()) {
            0
        } else {
            // dropLastWhile removes trailing empty pieces, so "01:30:" is read as two parts.
            val s = hhmmss.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            s[0].toLong() * 3600 + s[1].toLong() * 60 + if (s.size==3) s[2].toLong() else 0
        }
    }

    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    fun convertSecondsToHhMmSsFormat(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return (twoDigitString(h)) + ":" + (twoDigitString(m)) + ":" + (twoDigitString(s))
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07"; larger values are returned
     * unchanged.
     */
    fun twoDigitString(number: Long): String {
        if (number == 0L) {
            return "00"
        }
        if (number / 10 == 0L) {
            return "0$number"
        }
        return "" + number
    }

    @Throws(ParseException::class)
    fun fetchLastSevenDaysThroughStartDate(startDate: String): ArrayList<String> {
        val list = ArrayList<String>()
        val cal = Calendar.getInstance()
        cal.time = parseDate(startDate, DATEFORMAT_yyyyMMdd)
        val date = cal.time
        list.add(formatDate(date, DATEFORMAT_yyyyMMdd))
        // The loop runs for i = -1 through -6, adding six earlier days; it stops once i reaches
        // -6.
        var i = 0
        // start date plus the six days before it
        do {
            i -= 1
            // Calendar.add crosses month and year borders, so stepping back from the 1st gives the
            // last day of the previous month.
            cal.add(Calendar.DATE, -1)
            val previousDate = cal.time
            list.add(formatDate(previousDate, DATEFORMAT_yyyyMMdd))
        } while (-5 <= i)
        // Reversing puts the oldest day first and startDate last.
        list.reverse()
        return list
    }

    @Throws(ParseException::class)
    fun getDayFromDateString(dateAsString: String, pattern: String): Int {
        val calendar = Calendar.getInstance()
        calendar.time = parseDate(dateAsString, pattern)
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * The inverse of getHrsFromTime and getMinutesFromTime: 2 and 15 give 135.
     */
    fun convertHrsAndMinutesInMinutes(hr:Int, min: Int):Int{
        return (hr * 60) + min
    }

}
