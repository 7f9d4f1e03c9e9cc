/*
 * Builds display text for prize draws: a round code becomes a year line and an ordinal week line,
 * and amounts get a won sign, thousands separators and a person-count suffix.
 */
package com.galremex.goldclock.utils;

import java.text.DecimalFormat;

public class ConvertPrizeToString {
    /**
     * Groups thousands: 1234567 formats as "1,234,567".
     */
    private static final DecimalFormat commas = new DecimalFormat("#,###");

    public static String convertOmoTimesString(String omoTimes) {
        String s;

        // Codes under five characters get the fixed default; otherwise the first four characters
        // are the year, so "201712" gives "2017\n12th week".
        if(omoTimes.length() < 5) {
            s = "2017\n" + "1st week";
        } else {
            String year = omoTimes.substring(0, 4);
            String turn = omoTimes.substring(4);
            // 1, 2 and 3 get special suffixes in every ten but the teens, so 21 becomes "21st";
            // a leading zero is kept ("01st").
            if(Integer.parseInt(turn) % 10 == 1 && Integer.parseInt(turn) != 11) {
                turn = turn + "st";
            } else if(Integer.parseInt(turn) % 10 == 2 && Integer.parseInt(turn) != 12) {
                turn = turn + "nd";
            } else if(Integer.parseInt(turn) % 10 == 3 && Integer.parseInt(turn) != 13) {
                turn = turn + "rd";
            } else {
                turn = turn + "th";
            }

            s = year + "\n" + turn + " week";
        }

        return s;
    }

    public static String convertTotalAmountString(int totalAmount) {
        return "￦" + commas.format(totalAmount);
    }

    public static String convertReceiverCountString(int receiverCnt) {
        return receiverCnt + "명";
    }

    public static String convertAmountString(int amount, int receiverCnt) {
        return "￦" + commas.format(amount) + " x " + receiverCnt + "명";
    }

    public static String convertRemainAmountString(int totalAmount, int amount, int receiverCnt) {
        // Example: 100000 - 30000 * 3 = 10000 gives "￦10,000"; payouts above the total give a
        // negative amount.
        int iRemainAmount = totalAmount - (amount * receiverCnt);
        return "￦" + commas.format(iRemainAmount);
    }

}
