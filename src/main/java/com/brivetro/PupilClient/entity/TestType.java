/*
 * Sorts numeric subtype codes into six test categories through a single static lookup.
 */
package com.brivetro.PupilClient.entity;

public enum TestType {
    DEFAULT(0),
    LISTEN(1),
    SPEAK(2),
    BISHI1(3),
    BISHI2(4),
    BISHI3(5);

    private int whoseDemo;

    TestType(int whose) {
        whoseDemo = whose;
    }

    /**
     * Starts from DEFAULT and switches on the code. For example, 1400 gives SPEAK and 2200 gives
     * BISHI2, while any code not listed, such as 1900 or 0, stays DEFAULT. The number each
     * constant passes to its constructor plays no part in this mapping.
     */
    public static TestType getTestType(final int subType) {
        TestType testtype = TestType.DEFAULT;
        switch (subType) {
            case 1200:
            case 1100:
            case 1300:
            case 1700:
            case 1800:
            case 7300:
                testtype = LISTEN;
                break;
            case 1400:
            case 1500:
            case 1600:
            case 7100:
            case 7200:
                testtype = SPEAK;
                break;
            case 2300:
            case 2600:
            case 2900:
            case 3200:
                testtype = BISHI1;
                break;
            case 2200:
            case 2500:
            case 2800:
            case 3100:
                testtype = BISHI2;
                break;
            case 2100:
            case 2400:
            case 2700:
            case 3000:
            case 3300:
                testtype = BISHI3;
                break;
            default:
                break;
        }
        return testtype;
    }
}
