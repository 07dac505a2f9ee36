/*
 * Queries the device media store for images, videos or both, optionally limited to paths
 * containing a folder, and groups the rows into per-folder lists. startLoad writes the selection
 * and its arguments into fields, then asks the activity's loader manager for loader 0.
 * onCreateLoader reads those fields to build a CursorLoader, and onLoadFinished walks the cursor
 * and hands a flat list plus a folder list to the listener. The activity is held weakly, so
 * onCreateLoader and onLoadFinished stop early once it is gone, and onDestory releases the loader
 * and the listener.
 */
package com.renmera.photoselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.renmera.photoselector.bean.ImageFolder;
import com.renmera.photoselector.bean.MediaBean;
import com.renmera.photoselector.util.FileTypes;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumSource implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Allowed source values for startLoad; any other int takes the same branch as ALL.
     */
    @IntDef({IMG, VIDEO, ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SOURECE {
    }

    private static final int LOADER_ALL = 0;
    public static final int IMG = 0;
    public static final int VIDEO = 1;
    public static final int ALL = 2;

    /**
     * Files collection of external storage, narrowed to images and videos by the MEDIA_TYPE
     * selections below.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Column order matters: onLoadFinished reads columns by index into this array (1 path, 2 name,
     * 3 date added, 4 MIME type, 5 duration).
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION};

    // 查询条件
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
    /**
     * Same template as the video selection; only the bound argument tells the two apart.
     */
    private static final String SELECTION_ALL_IMG =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
    private static final String SELECTION_ALL_VIDEO =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";

    // 选项条件的替换值
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    /**
     * Newest first by date taken, so index 0 of each built list is the latest item and becomes the
     * cover.
     */
    private static final String BUCKET_ORDER_BY = "datetaken DESC";

    /**
     * One-element argument arrays matching the single placeholder in the image and video
     * selections.
     */
    String[] SELECTION_ALL_IMG_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
    };
    String[] SELECTION_ALL_VIDEO_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    // fragment activity 的弱引用
    private WeakReference<AppCompatActivity> activityWeakReference;

    // 数据加载完成接口
    private OnLoadFinishedListener imgsLoadListener;

    // fragment activity 自带的数据加载管理器
    private LoaderManager mLoaderManager;

    /**
     * Set by startLoad and read later by onCreateLoader, so they must be assigned before
     * initLoader runs.
     */
    private String selection;
    private String[] selectionArgs;

    public AlbumSource(AppCompatActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void startLoad(@SOURECE int sourece, OnLoadFinishedListener onLoadFinishedListener) {
        startLoad(sourece, onLoadFinishedListener, "");
    }

    public void startLoad(@SOURECE int sourece, OnLoadFinishedListener onLoadFinishedListener, String dirPath) {
        // Fails fast when the activity was never given or has been collected, since the loader
        // manager comes from it.
        if (activityWeakReference == null || activityWeakReference.get() == null) {
            throw new RuntimeException(this.getClass().getName() + " must init first");
        }

        // An empty or null dirPath means no folder filter; the same three-way choice on source is
        // made in both branches.
        if (TextUtils.isEmpty(dirPath)) {
            if (sourece == IMG) {
                selection = SELECTION_ALL_IMG;
                selectionArgs = SELECTION_ALL_IMG_ARGS;
            } else if (sourece == VIDEO) {
                selection = SELECTION_ALL_VIDEO;
                selectionArgs = SELECTION_ALL_VIDEO_ARGS;
            } else {
                selection = SELECTION_ALL;
                selectionArgs = SELECTION_ALL_ARGS;
            }
        } else {
            // 转义单引号，避免路径破坏 SQL 语句
            String newDirPath = (dirPath + File.separator).replace("'", "''");
            // The path with a trailing separator sits inside a LIKE pattern, so any row whose DATA
            // contains it matches: for /sdcard/DCIM the clause is like '%/sdcard/DCIM/%', which
            // also matches files in subfolders, while the separator keeps /sdcard/DCIM2 out.
            if (sourece == IMG) {
                selection = SELECTION_ALL_IMG
                        + " AND " + MediaStore.Files.FileColumns.DATA
                        + " like '%" + newDirPath + "%'";
                selectionArgs = SELECTION_ALL_IMG_ARGS;
            } else if (sourece == VIDEO) {
                selection = SELECTION_ALL_VIDEO
                        + " AND " + MediaStore.Files.FileColumns.DATA
                        + " like '%" + newDirPath + "%'";
                selectionArgs = SELECTION_ALL_VIDEO_ARGS;
            } else {
                selection = SELECTION_ALL
                        + " AND " + MediaStore.Files.FileColumns.DATA
                        + " like '%" + newDirPath + "%'";
                selectionArgs = SELECTION_ALL_ARGS;
            }
        }

        // The listener is stored before initLoader so that any result delivered for the loader
        // finds it set.
        imgsLoadListener = onLoadFinishedListener;
        mLoaderManager = activityWeakReference.get().getSupportLoaderManager();
        mLoaderManager.initLoader(LOADER_ALL, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Context mContext = activityWeakReference.get();
        if (mContext == null) {
            return null;
        }

        return new CursorLoader(
                mContext,
                QUERY_URI,
                PROJECTION,
                selection,
                selectionArgs,
                BUCKET_ORDER_BY);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Context mContext = activityWeakReference.get();
        if (mContext == null) {
            return;
        }

        // A null cursor skips the listener entirely; an empty cursor still calls it, with two
        // empty lists and no all-media folder.
        if (data != null) {
            List<ImageFolder> imageFolderList = new ArrayList<>();
            ArrayList<MediaBean> currentFolderMediaList = new ArrayList<>();
            imageFolderList.clear();
            if (data.getCount() > 0) {
                List<MediaBean> allMediaList = new ArrayList<>();
                data.moveToFirst();
                do {
                    // 获取媒体类型（视频 or 图片）
                    String mimType = data.getString(data.getColumnIndex(PROJECTION[4]));

                    int type = 0;
                    // Rows whose MIME type is neither image nor video are dropped; continue in
                    // this do-while still advances through moveToNext.
                    if (!FileTypes.isImageFile(mimType) && !FileTypes.isVideoFile(mimType)) {
                        continue;
                    }

                    // type is 0 for images and 1 for videos, matching IMG and VIDEO.
                    if (FileTypes.isVideoFile(mimType)) {
                        type = 1;
                    }
                    // 获取具体路径
                    String path = data.getString(data.getColumnIndex(PROJECTION[1]));
                    // 获取名字
                    String name = data.getString(data.getColumnIndex(PROJECTION[2]));
                    // 获取添加时间
                    long dateTime = data.getLong(data.getColumnIndex(PROJECTION[3]));
                    // 视频-获取时长
                    long duration = data.getLong(data.getColumnIndex(PROJECTION[5]));

                    // 创建当前媒体的 bean
                    MediaBean mediaBean = new MediaBean(type, path, name, dateTime, duration);
                    LogUtils.d("AlbumSource", mediaBean.toString());
                    allMediaList.add(mediaBean);

                    // 获取父目录
                    File parentFile = new File(path).getParentFile();
                    // 获取parentFile最后一层文件夹类型（单个Folder封装bean）
                    ImageFolder imageFolder = new ImageFolder();
                    // A path with no parent leaves dir null, so that folder equals only itself and
                    // each such item becomes its own one-item folder.
                    if (parentFile != null) {
                        imageFolder.name = parentFile.getName();
                        imageFolder.dir = parentFile.getAbsolutePath();
                    }
                    // Every probe folder gets this item as cover, but only the first one per dir
                    // is kept, so each folder's cover is its newest item. contains compares dir
                    // ignoring case, so /sdcard/Pics and /sdcard/pics share one folder, and each
                    // lookup scans the list.
                    imageFolder.cover = mediaBean;
                    // 当前最后一层文件夹如果不包含，则添加新的当前最后一层文件夹
                    if (!imageFolderList.contains(imageFolder)) {
                        List<MediaBean> mediaList = new ArrayList<>();
                        // 将当前媒体添加到 media 列表中
                        mediaList.add(mediaBean);
                        imageFolder.mediaBeans = mediaList;
                        // 将图片归纳后的目录添加到总的图片目录中
                        imageFolderList.add(imageFolder);
                    } else {
                        // 当前最后一层文件夹如果包含，则在原基础上添加新的媒体
                        imageFolderList.get(imageFolderList.indexOf(imageFolder)).mediaBeans.add(mediaBean);
                    }

                } while (data.moveToNext());
                // The flat list is copied into the list that is both returned as allMedia and used
                // as the all-media folder's items, so changes through one show in the other.
                currentFolderMediaList.clear();
                currentFolderMediaList.addAll(allMediaList);

                ImageFolder allFolder = new ImageFolder();
                allFolder.name = "全部";
                if (!currentFolderMediaList.isEmpty()) {
                    allFolder.cover = currentFolderMediaList.get(0);
                }
                allFolder.mediaBeans = currentFolderMediaList;
                // The all-media folder, which has no dir, goes to index 0 ahead of the per-folder
                // entries, which keep their order of first appearance.
                imageFolderList.add(0, allFolder);
            }

            if (imgsLoadListener != null) {
                imgsLoadListener.onLoadFinished(currentFolderMediaList, imageFolderList);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }


    /**
     * Destroys loader 0 and drops the listener so no further results are delivered; the loader
     * manager is only set once startLoad has run.
     */
    public void onDestory() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ALL);
        }
        if (imgsLoadListener != null) {
            imgsLoadListener = null;
        }
    }

    /**
     * Receives the flat media list and the folder list, with the all-media folder first when any
     * media was found.
     */
    public interface OnLoadFinishedListener {
        void onLoadFinished(ArrayList<MediaBean> allMedia, List<ImageFolder> mFolders);
    }
}
