package com.common.business.event;

import java.util.List;

public class ImageEvent {

    /**
     * The photo selection changed in a gallery or preview: the images now selected and the ones unselected
     * there. PhotoSelectHelper brings its own selection in line with it.
     */
    public static class SelectChange {

        private List<String> selectImage;
        private List<String> removeImage;

        public List<String> getSelectImage() {
            return selectImage;
        }

        public void setSelectImage(List<String> selectImage) {
            this.selectImage = selectImage;
        }

        public List<String> getRemoveImage() {
            return removeImage;
        }

        public void setRemoveImage(List<String> removeImage) {
            this.removeImage = removeImage;
        }
    }
}
