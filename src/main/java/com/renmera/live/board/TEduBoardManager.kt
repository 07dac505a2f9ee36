/*
 * Holds at most one TEduBoardController whiteboard for the app and wraps its setup and common
 * settings. init tears down any earlier board and creates a new one from the application context.
 * It registers a callback that only logs, turns on data sync, sets a 16:9 ratio, and then
 * initialises the board with auth from the app id, user id and signature, using the class id. The
 * other methods forward to the current board through safe calls, so they do nothing before init,
 * and boardRenderView then returns null. getBoard instead throws when there is no board. The
 * setters return the manager so calls can be chained.
 */
package com.renmera.live.board

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import com.renmera.live.AppSdkConfig
import com.renmera.live.util.LogLitta
import com.tencent.teduboard.TEduBoardController

public object TEduBoardManager {
    /**
     * The class's simple name, used as the log tag for every callback line.
     */
    private val tag: String = TEduBoardManager::class.java.simpleName

    /**
     * The board currently in use. It is null until the first init, and each init replaces it.
     */
    private var mBoard: TEduBoardController? = null

    /**
     * Created once and reused, so uninit removes the very instance that init added. Each override
     * only logs its own name. Only onTEBError, at error level, and onTEBWarning also log the code
     * and message, and none of them changes any state.
     */
    private val teduBoardCallBack = object : TEduBoardController.TEduBoardCallback {
        // Code and msg are logged, as in onTEBWarning.
        override fun onTEBError(code: Int, msg: String?) {
            LogLitta.e(tag, "onTEBError: code: $code  message: $msg")
        }

        override fun onTEBWarning(code: Int, msg: String?) {
            LogLitta.i(tag, "onTEBWarning: code: $code  message: $msg")
        }

        override fun onTEBInit() {
            LogLitta.i(tag, "onTEBInit")
        }

        override fun onTEBHistroyDataSyncCompleted() {
            LogLitta.i(tag, "onTEBHistroyDataSyncCompleted")
        }

        // The sync payload is ignored here; only the event name is logged.
        override fun onTEBSyncData(data: String?) {
            LogLitta.i(tag, "onTEBSyncData")
        }

        override fun onTEBUndoStatusChanged(undoable: Boolean) {
            LogLitta.i(tag, "onTEBUndoStatusChanged")
        }

        override fun onTEBRedoStatusChanged(redoable: Boolean) {
            LogLitta.i(tag, "onTEBRedoStatusChanged")
        }

        override fun onTEBImageStatusChanged(url: String?, fileId: String?, status: Int) {
            LogLitta.i(tag, "onTEBImageStatusChanged")
        }

        override fun onTEBSetBackgroundImage(url: String?) {
            LogLitta.i(tag, "onTEBSetBackgroundImage")
        }

        override fun onTEBAddImageElement(url: String?) {
            LogLitta.i(tag, "onTEBAddImageElement")
        }

        override fun onTEBAddElement(elemId: String?, elemType: Int, currentUserId: String?) {
            LogLitta.i(tag, "onTEBAddElement")
        }

        override fun onTEBDeleteElement(elemIds: MutableList<String>?) {
            LogLitta.i(tag, "onTEBDeleteElement")
        }

        override fun onTEBSelectElement(items: MutableList<TEduBoardController.ElementItem>?) {
            LogLitta.i(tag, "onTEBSelectElement")
        }

        override fun onTEBMathGraphEvent(
                operate: Int,
                userId: String?,
                type: String?,
                data: String?
        ) {
            LogLitta.i(tag, "onTEBMathGraphEvent")
        }

        override fun onTEBZoomDragStatus(fileId: String?, scale: Int, xOffset: Int, yOffset: Int) {
            LogLitta.i(tag, "onTEBZoomDragStatus")
        }

        override fun onTEBBackgroundH5StatusChanged(url: String?, fileId: String?, status: Int) {
            LogLitta.i(tag, "onTEBBackgroundH5StatusChanged")
        }

        override fun onTEBTextElementWarning(elemId: String?, msg: String?) {
            LogLitta.i(tag, "onTEBTextElementWarning")
        }

        override fun onTEBImageElementStatusChanged(status: Int, elemId: String?, url: String?, fileId: String?) {
            LogLitta.i(tag, "onTEBImageElementStatusChanged")
        }

        override fun onTEBAddBoard(boardIds: MutableList<String>?, updateUserId: String?) {
            LogLitta.i(tag, "onTEBAddBoard")
        }

        override fun onTEBDeleteBoard(boardIds: MutableList<String>?, updateUserId: String?) {
            LogLitta.i(tag, "onTEBDeleteBoard")
        }

        override fun onTEBGotoBoard(boardId: String?, updateUserId: String?) {
            LogLitta.i(tag, "onTEBGotoBoard")
        }

        override fun onTEBGotoStep(index: Int, count: Int) {
            LogLitta.i(tag, "onTEBGotoStep")
        }

        override fun onTEBRectSelected() {
            LogLitta.i(tag, "onTEBRectSelected")
        }

        override fun onTEBRefresh() {
            LogLitta.i(tag, "onTEBRefresh")
        }

        override fun onTEBOfflineWarning(network: Int) {
            LogLitta.i(tag, "onTEBOfflineWarning")
        }

        override fun onTEBAddTranscodeFile(fileId: String?) {
            LogLitta.i(tag, "onTEBAddTranscodeFile")
        }

        override fun onTEBDeleteFile(fileId: String?) {
            LogLitta.i(tag, "onTEBDeleteFile")
        }

        override fun onTEBSwitchFile(fileId: String?) {
            LogLitta.i(tag, "onTEBSwitchFile")
        }

        override fun onTEBFileUploadProgress(
                path: String?,
                currentBytes: Int,
                totalBytes: Int,
                uploadSpeed: Int,
                percent: Float
        ) {
            LogLitta.i(tag, "onTEBFileUploadProgress")
        }

        override fun onTEBFileUploadStatus(
                path: String?,
                status: Int,
                code: Int,
                msg: String?
        ) {
            LogLitta.i(tag, "onTEBFileUploadStatus")
        }

        override fun onTEBFileTranscodeProgress(
                fileId: String?,
                fileName: String?,
                path: String?,
                result: TEduBoardController.TEduBoardTranscodeFileResult?
        ) {
            LogLitta.i(tag, "onTEBFileTranscodeProgress")
        }


        override fun onTEBH5FileStatusChanged(path: String?, status: Int) {
            LogLitta.i(tag, "onTEBH5FileStatusChanged")
        }

        override fun onTEBAddImagesFile(fileId: String?) {
            LogLitta.i(tag, "onTEBAddImagesFile")
        }

        override fun onTEBVideoStatusChanged(
                fileId: String?,
                status: Int,
                duration: Float,
                time: Float
        ) {
            LogLitta.i(tag, "onTEBVideoStatusChanged")
        }

        override fun onTEBAudioStatusChanged(
                fileId: String?,
                status: Int,
                duration: Float,
                time: Float
        ) {
            LogLitta.i(tag, "onTEBAudioStatusChanged")
        }

        override fun onTEBSnapshot(fileId: String?, pageIndex: Int, url: String?) {
            LogLitta.i(tag, "onTEBSnapshot")

        }

        override fun onTEBH5PPTStatusChanged(status: Int, fileId: String?, boardId: String?) {
            LogLitta.i(tag, "onTEBH5PPTStatusChanged")

        }

        override fun onTEBTextElementStatusChange(
                currentLang: String?,
                fontName: String?,
                text: String?,
                fontSize: Int,
                operateType: Int
        ) {
            LogLitta.i(tag, "onTEBTextElementStatusChange")
        }

    }

    /**
     * Can be called again to switch user or class, because it tears down the previous board first.
     */
    public fun init(
            context: Context,
            userId: String,
            userSig: String,
            classId: Int
    ) {
        // The SDK app id comes from AppSdkConfig.imAPPId(), paired with the caller's userId and
        // userSig.
        val boardAuthParam = TEduBoardController.TEduBoardAuthParam(
                AppSdkConfig.imAPPId(), userId, userSig)
        val boardInitParam = TEduBoardController.TEduBoardInitParam().apply {
            // The initial brush colour is given as four channel values, (255, 0, 0, 255).
            // setBrushColor can change it later.
            this.brushColor = TEduBoardController.TEduBoardColor(255, 0, 0, 255)
        }

        // Detaches the callback from and uninitialises any earlier board before the reference is
        // replaced. Repeated init calls therefore leave only the new board reporting to
        // teduBoardCallBack.
        uninit()
        // Uses the application context rather than the one passed in, so the board does not hold
        // on to a shorter-lived caller context.
        mBoard = TEduBoardController(context.applicationContext)
        // The callback is added before init, so events raised while the board initialises, such as
        // onTEBInit or an error, are logged.
        mBoard?.addCallback(teduBoardCallBack)
        mBoard?.setDataSyncEnable(true)
        // Ratio and sync are configured before init. dataSyncEnable can toggle sync again
        // afterwards.
        mBoard?.setBoardRatio("16:9")
        mBoard?.init(boardAuthParam, classId, boardInitParam)


    }

    public fun setBackgroundColor(
            color: Int
    ): TEduBoardManager {
        // The packed colour int is converted with TEduBoardColor(int). Returning this allows
        // chains such as setBackgroundColor(c).drawEnable(false).
        mBoard?.setGlobalBackgroundColor(TEduBoardController.TEduBoardColor(color))
        return this
    }

    public fun dataSyncEnable(
            isDataSyncEnable: Boolean
    ) {
      // init has already enabled sync, so this call matters only for switching it off or back on.
      mBoard?.setDataSyncEnable(isDataSyncEnable)
    }

    public fun boardRenderView(): View?{
        // Sets the render view's background to transparent on every call, before returning it. It
        // returns null when no board exists.
        mBoard?.getBoardRenderView()?.setBackgroundColor(Color.TRANSPARENT)
        return mBoard?.boardRenderView
    }

    public fun drawEnable(
            drawEnable: Boolean
    ): TEduBoardManager {
        // Does nothing before init, but still returns the manager for chaining.
        mBoard?.setDrawEnable(drawEnable)
        return this
    }

    public fun reset(): TEduBoardManager {
        // Forwards to the board's own reset. It does nothing before init.
        mBoard?.reset()
        return this
    }

    public fun setBrushColor(
            @ColorInt
            color: Int
    ): TEduBoardManager{
        // Expects a packed @ColorInt, converted the same way as in setBackgroundColor.
        mBoard?.setBrushColor(TEduBoardController.TEduBoardColor(color))
        return this
    }

    public fun uninit(){
        // The callback is removed before the board is uninitialised. Both calls are skipped when
        // no board has been created.
        mBoard?.removeCallback(teduBoardCallBack)
        mBoard?.uninit()
    }

    public fun getBoard(): TEduBoardController {
        // The only accessor that fails instead of skipping: it returns the board or throws
        // IllegalStateException when init has never run.
        return mBoard ?: throw IllegalStateException("请先初始化白板")
    }
}
