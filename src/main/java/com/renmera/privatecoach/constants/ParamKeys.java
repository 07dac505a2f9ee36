/*
 * Holds shared constants: response field keys, the success code, page size text, request parameter
 * keys and int tags for view and query types.
 */
package com.renmera.privatecoach.constants;

public class ParamKeys {
    public static final String CODE = "resultCode";
    public static final String MSG = "resultMsg";
    public static final String DATA = "resultData";

    /**
     * Success is compared as text: "000000" keeps its leading zeros, which parsing it as an int
     * would reduce to 0.
     */
    public static final String SUCCESS_CODE = "000000";
    /**
     * The page size is held as the text "10", not as an int.
     */
    public static final String PAGE_TOTAL = "10";

    /**
     * These keys are not final, so any code can reassign them at runtime, unlike the constants
     * above.
     */
    public static String CLASS_SIZE = "classSize";
    /**
     * The value begins with an uppercase C, so a case-sensitive lookup matches only a key spelled
     * exactly that way.
     */
    public static String COMPLETED_CLASS_SIZE = "CompletedClassSize";
    public static String CLASS_STATUS = "classStatus";
    public static String COACH_ID = "coachId";
    public static String APPOINTMENT_ID = "appointmentId";


    /**
     * View-type tags 1 to 4; each value is distinct, so it can be used as a switch case.
     */
    public static class ViewType {
        public static final int VIEW_TYPE_TOP3 = 1;
        public static final int VIEW_TYPE_PRODUCT = 2;
        public static final int VIEW_TYPE_END = 3;
        public static final int VIEW_TOP_SELLING = 4;
    }

    /**
     * Query-type tags 1 to 5, each a distinct int.
     */
    public static class QueryType {
        public static final int QUEY_TIME_LIST = 1;
        public static final int QUEY_CURRENT_TIME_LIST = 2;
        public static final int QUEY_POSTER_ACTIVITY = 3;
        public static final int QUERY_TOP_SELLING = 4;
        public static final int QUERY_CMS = 5;
    }
}
