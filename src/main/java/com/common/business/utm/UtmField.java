package com.common.business.utm;

/**
 * The fields of the UTM value, by their position in it ("platform.release.location.campaign.content", each
 * field "a-b" or "a", e.g. "1-3.1-7.0-0.0-0.0"). A field that is all zeros is unset.
 */
public enum UtmField {
    /** Which app on which system; kept when the value is cleared. */
    PLATFORM(0) {
        @Override
        public String clear(String token) {
            return token;
        }
    },
    /** Where the app was released from; kept when the value is cleared. */
    RELEASE(1) {
        @Override
        public String clear(String token) {
            return token;
        }
    },
    LOCATION(2),
    CAMPAIGN(3),
    CONTENT(4),
    /** A field past the known ones; kept as it is. */
    OTHER(-1) {
        @Override
        public String clear(String token) {
            return token;
        }
    };

    public final int position;

    UtmField(int position) {
        this.position = position;
    }

    public static UtmField get(int position) {
        for (UtmField field : values()) {
            if (field.position == position) {
                return field;
            }
        }
        return OTHER;
    }

    /**
     * The fresh value wins unless it is unset; then the stored one stays.
     */
    public String merge(String fresh, String cookie) {
        return isUnset(fresh) ? cookie : fresh;
    }

    /**
     * The field as it is after clearing: every part set to 0, e.g. "3-5" gives "0-0".
     */
    public String clear(String token) {
        return token.replaceAll("[^-]+", "0");
    }

    private static boolean isUnset(String token) {
        return token == null || token.isEmpty() || token.matches("0(-0)*");
    }
}
