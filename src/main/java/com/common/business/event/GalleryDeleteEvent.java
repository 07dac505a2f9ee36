package com.common.business.event;

public class GalleryDeleteEvent {

    /**
     * The picture at this position was deleted in the gallery.
     */
    public static class Delete {

        public int position;

        public Delete(int position) {
            this.position = position;
        }
    }
}
