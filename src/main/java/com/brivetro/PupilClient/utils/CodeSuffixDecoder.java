/*
 * Derives a suffix string from a fixed-layout code in one pass: the two characters at indexes 4
 * and 5 are compared by exact string equality against an if-else chain, and the characters at
 * indexes 6 and 7 are then appended at the end.
 */
package com.brivetro.PupilClient.utils;

/**
 * Maps the two characters at positions 4-5 of the code to a prefix
 * and appends the characters at positions 6-7.
 */
public class CodeSuffixDecoder {

    public static String decodeSuffix(String scenarioCode) {

        String suffix = "";
        // The code needs at least eight characters; a shorter one makes charAt throw
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        String randLib_groupCode = scenarioCode.charAt(4) + "" + scenarioCode.charAt(5);

        if (randLib_groupCode.equals("01")) suffix += "";
        else if (randLib_groupCode.equals("02")) suffix += "";
        else if (randLib_groupCode.equals("03")) suffix += "";
        else if (randLib_groupCode.equals("04")) suffix += "";
        else if (randLib_groupCode.equals("05")) suffix += "";
        else if (randLib_groupCode.equals("06")) suffix += "";
        else if (randLib_groupCode.equals("07")) suffix += "";
        else if (randLib_groupCode.equals("08")) suffix += "";
        else if (randLib_groupCode.equals("09")) suffix += "";
        else if (randLib_groupCode.equals("10")) suffix += "";
        else if (randLib_groupCode.equals("11")) suffix += "";
        else if (randLib_groupCode.equals("12")) suffix += "";
        else if (randLib_groupCode.equals("13")) suffix += "";
        else if (randLib_groupCode.equals("14")) suffix += "";

        suffix += scenarioCode.charAt(6) + "" + scenarioCode.charAt(7);

        return suffix;
    }

}
