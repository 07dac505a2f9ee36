// Stand-in for Tencent's interactive whiteboard SDK (TEduBoard, not served here): the members TEduBoardManager calls.
// There is no board service to sync with: init reports the board ready to the callbacks, the render view is a plain
// View that shows the background colour, and no strokes are drawn or synced.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {

    private final List<TEduBoardCallback> callbacks = new CopyOnWriteArrayList<>();
    private final View renderView;

    public TEduBoardController(Context context) {
        renderView = new View(context);
    }

    public void addCallback(TEduBoardCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(TEduBoardCallback callback) {
        callbacks.remove(callback);
    }

    /** Nothing is synced by this stand-in. */
    public void setDataSyncEnable(boolean enable) {
    }

    /** The render view fills what its parent gives it. */
    public void setBoardRatio(String ratio) {
    }

    /** The board is ready on the next main-loop pass. */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        // The loop reads the callback list when the post runs, not when init is called, so a
        // callback added just after init still gets onTEBInit. No auth check or sync happens
        // first, and only onTEBInit is ever sent: this stub never calls onTEBError or
        // onTEBHistroyDataSyncCompleted.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TEduBoardCallback callback : callbacks) {
                callback.onTEBInit();
            }
        });
    }

    public void setGlobalBackgroundColor(TEduBoardColor color) {
        renderView.setBackgroundColor(color.toInt());
    }

    public View getBoardRenderView() {
        return renderView;
    }

    /** Drawing on the view: touches are taken only when enabled. */
    public void setDrawEnable(boolean enable) {
        renderView.setEnabled(enable);
    }

    /** Clears the strokes; this stand-in draws none. */
    public void reset() {
    }

    /** The colour of new strokes; this stand-in draws none. */
    public void setBrushColor(TEduBoardColor color) {
    }

    /** Takes the render view off the screen. */
    public void uninit() {
        // Only the view is detached. The registered callbacks stay in the list, and the view can
        // be added to a parent again after uninit.
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor brushColor;
    }

    public static class TEduBoardColor {
        private final int color;

        public TEduBoardColor(int r, int g, int b, int a) {
            color = Color.argb(a, r, g, b);
        }

        public TEduBoardColor(int color) {
            this.color = color;
        }

        int toInt() {
            return color;
        }
    }

    public static class ElementItem {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean undoable);

        void onTEBRedoStatusChanged(boolean redoable);

        void onTEBImageStatusChanged(String url, String fileId, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBAddElement(String elemId, int elemType, String currentUserId);

        void onTEBDeleteElement(List<String> elemIds);

        void onTEBSelectElement(List<ElementItem> items);

        void onTEBMathGraphEvent(int operate, String userId, String type, String data);

        void onTEBZoomDragStatus(String fileId, int scale, int xOffset, int yOffset);

        void onTEBBackgroundH5StatusChanged(String url, String fileId, int status);

        void onTEBTextElementWarning(String elemId, String msg);

        void onTEBImageElementStatusChanged(int status, String elemId, String url, String fileId);

        void onTEBAddBoard(List<String> boardIds, String updateUserId);

        void onTEBDeleteBoard(List<String> boardIds, String updateUserId);

        void onTEBGotoBoard(String boardId, String updateUserId);

        void onTEBGotoStep(int index, int count);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBOfflineWarning(int network);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int code, String msg);

        void onTEBFileTranscodeProgress(String fileId, String fileName, String path, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String path, int status);

        void onTEBAddImagesFile(String fileId);

        void onTEBVideoStatusChanged(String fileId, int status, float duration, float time);

        void onTEBAudioStatusChanged(String fileId, int status, float duration, float time);

        void onTEBSnapshot(String fileId, int pageIndex, String url);

        void onTEBH5PPTStatusChanged(int status, String fileId, String boardId);

        void onTEBTextElementStatusChange(String currentLang, String fontName, String text, int fontSize, int operateType);
    }
}
