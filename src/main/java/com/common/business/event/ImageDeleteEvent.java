package com.common.business.event;

public class ImageDeleteEvent {

    /**
     * The image at this position was deleted.
     */
    public static class Position {

        public int position;

        public Position(int position) {
            this.position = position;
        }
    }
}
