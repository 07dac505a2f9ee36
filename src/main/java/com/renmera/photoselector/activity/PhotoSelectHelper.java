/*
 * An Android activity that shows device photos in a grid, lets the user pick some, and leaves the
 * picks, optionally compressed and/or base64-encoded, in the static
 * PhotoSelectAdapter.mSelectedImage list before finishing with RESULT_OK. onCreate reads the
 * intent extras, builds the views and asks for storage access; on grant, getImages loads the
 * albums through AlbumSource, fills mImgs and builds the adapter and folder popup. Selection
 * changes arrive as ImageEvent.SelectChange on the EventBus, replace the shared list and repaint
 * visible cells. The confirm button, the back key or a tap in single mode call finishSelf. In
 * compress mode, work runs on a pool and results return through handlerImage on the main thread,
 * where they are put back in selection order.
 */
package com.renmera.photoselector.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.event.ImageEvent;
import com.common.business.permission.PermissionConstants;
import com.common.business.permission.PermissionManager;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.TopLayout;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.photoselector.bean.ImageFolder;
import com.renmera.photoselector.bean.MediaBean;
import com.renmera.photoselector.loader.AlbumSource;
import com.renmera.photoselector.view.ImageDirListView;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import Decoder.BASE64Encoder;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/photoSelector/home")
public class PhotoSelectHelper extends BaseActivity implements
        ImageDirListView.OnImageDirSelectedListener {
    /**
     * Intent extra keys read in onCreate: the photo limit (default 9), compression (default
     * COMPRESS), base64 (default -1, which leaves encoding off) and single-selection mode (default
     * false).
     */
    public static final String INTENT_PHOTO_NUM = "photoNum";
    public static final String INTENT_COMPRESS = "compress";
    public static final String INTENT_COMPRESS_BASE64 = "base64";
    public static final String IS_SINGLE_SELECTED = "isSingleSelected";
    /**
     * finishSelf compares the compress extra with COMPRESS and the base64 extra with
     * COMPRESS_BASE64.
     */
    public static final int COMPRESS = 1;
    public static final int COMPRESS_BASE64 = 1;
    private TopLayout topLayout;
    private GridView mGirdView;
    private PhotoSelectAdapter mAdapter;
    /**
     * Paths shown in the grid, in adapter order; updateItem uses indexes into this list as grid
     * positions, so it must match the adapter's current list.
     */
    private List<String> mImgs = new ArrayList<>();
    private TextView mChooseDir;
    private TextView mImageCount;
    private RelativeLayout mBottomLy;
    private int mScreenHeight;
    private ImageDirListView mListImageDirPopupWindow;
    private List<ImageFolder> mImageFloders = new ArrayList<>();
    private boolean singleSelected = false;
    private int needCompress ;
    private int needCompressBase64 ;
    private AlbumSource albumSource;
    private ArrayList<MediaBean> mediaBeanList = new ArrayList<>();
    /**
     * Folder passed to AlbumSource.startLoad; it stays empty until a folder is picked in
     * selected().
     */
    private String folderPath = "";
    public static final String TAG = "PhotoSelectHelper.java";
    /**
     * Results of handleImage keyed by selection index, so tasks that finish out of order can be
     * put back in order; a null value marks a failed image.
     */
    Map<Integer ,String> mTempMap = new HashMap<>();
   /**
    * Returns the size in whole kilobytes, truncated: a 1536-byte file gives 1, and File.length()
    * gives 0 for a missing file, so that also returns 0.
    */
   public static long getImageLength(String imagePath){
        File file = new File(imagePath);
        long size = file.length();
        return size/1024;
    }
    /**
     * A new pool is made on each handleImage call and shut down after all tasks are submitted;
     * queued tasks still run, but no new ones are accepted.
     */
    private ExecutorService cachedThreadPool;

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for storage again on each resume; the grant callback here does nothing, because
        // loading is started by the request in onCreate.
        checkPermission();
    }

    private void checkPermission() {
        PermissionManager.requestPermission(this, new PermissionManager
                .PermissionResultCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // The settings dialog is shown only after a permanent denial; a plain denial just
                // returns.
                if (PermissionManager.hasAlwaysDeniedPermission(PhotoSelectHelper.this,
                        PermissionConstants.STORAGE)) {
                    PermissionManager.showSettingDialog(PhotoSelectHelper.this,
                            "为了您正常使用示例健身，需要您授权我们读取存储权限。");
                }
                return;
            }
        }, PermissionConstants.STORAGE);
    }
    ConfirmDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_activity_photoselect);
        // handlerImage dismisses this dialog once all compressed images are back.
        dialog = new ConfirmDialog(this, 7);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Screen height in pixels; the folder popup is capped at 70% of it.
        mScreenHeight = outMetrics.heightPixels;
        EventBus.getInstance().register(this);
        // Static limit shared with the adapter; it defaults to 9 when the caller gives none.
        PhotoSelectAdapter.USER_SELECT_PHOTOS = getIntent().getIntExtra(INTENT_PHOTO_NUM,
                9);
        needCompress = getIntent().getIntExtra(INTENT_COMPRESS, COMPRESS);
        needCompressBase64 = getIntent().getIntExtra(INTENT_COMPRESS_BASE64, -1);
        singleSelected = getIntent().getBooleanExtra(IS_SINGLE_SELECTED, false);
        // The extras must be read first, since initView uses singleSelected and the photo limit.
        initView();
        PermissionManager.requestPermission(this, new PermissionManager
                .PermissionResultCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                // Albums load only after storage is granted; without it the grid stays empty and
                // the folder popup is never built.
                getImages();
            }
            @Override
            public void onDenied(List<String> deniedPermissions) {
                if (PermissionManager.hasAlwaysDeniedPermission(PhotoSelectHelper.this,
                        PermissionConstants.STORAGE)) {
                    PermissionManager.showSettingDialog(PhotoSelectHelper.this,
                            "为了您正常使用示例健身，需要您授权我们读取存储权限。");
                }
                return;
            }
        }, PermissionConstants.STORAGE);
        // Runs after initView because it needs mBottomLy.
        initEvent();
    }

    private void data2View() {
        mAdapter = new PhotoSelectAdapter(this, mImgs,
                R.layout.item_photo_select, singleSelected);
        mGirdView.setAdapter(mAdapter);
        // Shows the count with its unit, e.g. "37张" for 37 paths.
        mImageCount.setText(String.format("%d张", mImgs.size()));
    }

    private void initListDirPopupWindw() {
        // For example, a 2000-pixel screen gives a 1400-pixel popup; the cast below drops any
        // fraction.
        double maxH = mScreenHeight * 0.7;
        List<ImageFolder> file = mImageFloders;
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.list_dir, null);
        mListImageDirPopupWindow = new ImageDirListView(
                LayoutParams.MATCH_PARENT, (int) maxH, file, contentView
        );
        mListImageDirPopupWindow
                .setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Puts the window's alpha back to opaque after the bottom bar dimmed it
                        // when opening the popup.
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }
    
    private void getImages() {
        albumSource = new AlbumSource(this);
        // Loads with first argument 0 and the current folderPath; the callback gets every media
        // item plus the folder groups.
        albumSource.startLoad(0, new AlbumSource.OnLoadFinishedListener() {
             @Override
             public void onLoadFinished(ArrayList<MediaBean> lists, List<ImageFolder> imageFolers) {
                  mediaBeanList = lists;
                  mImageFloders = imageFolers;
                  // Cleared before refilling, so a repeated load does not duplicate paths.
                  mImgs.clear();
                  for (MediaBean bean : mediaBeanList) {
                      mImgs.add(bean.path);
                  }
                  data2View();
                  // 初始化展示文件夹的popupWindw
                  initListDirPopupWindw();
                   // The loader is released once its result arrives; onDestroy also releases it if
                   // the load never completed.
                   if (albumSource != null){
                       albumSource.onDestory();
                   }
             }
        }, folderPath);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        topLayout = (TopLayout) findViewById(R.id.top_layout);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        // Single mode hides the confirm button, because a tap on a photo finishes through
        // selectNotify.
        if (singleSelected) {
            topLayout.isShowConfirmBtn(false);
        } else {
            // The first label shows zero of the limit, e.g. "确定0/9".
            topLayout.isShowConfirmBtn(true , "确定0/" + PhotoSelectAdapter.USER_SELECT_PHOTOS);
            topLayout.setTopLayoutClickCallBack(new TopLayout.TopLayoutClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm with nothing picked cancels instead of returning an empty result.
                    if (PhotoSelectAdapter.mSelectedImage.size() > 0) {
                        finishSelf();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }
    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mBottomLy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The popup exists only after the album load, so taps before that do nothing.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                // 设置背景颜色变暗
                mListImageDirPopupWindow
                        .setAnimationStyle(R.style.commonbns_anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity to 30% while the popup is open; its dismiss listener restores
                // 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void selected(ImageFolder floder) {
        // A null folder is ignored and the popup stays open.
        if (null == floder){
            return;
        }
        folderPath = floder.dir;
        mImgs.clear();
        for (MediaBean bean : floder.mediaBeans) {
            mImgs.add(bean.path);
        }
        // This adapter is given the folder's dir, unlike the one built in data2View.
        mAdapter = new PhotoSelectAdapter(this, mImgs, floder.dir,R.layout.item_photo_select, singleSelected);
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(String.format("%d张", floder.getCount()));
        mChooseDir.setText(floder.getName());
        mListImageDirPopupWindow.dismiss();
    }

    /**
     * Called after each selection change; in single mode the first pick ends the activity,
     * otherwise the confirm label is updated.
     */
    public void selectNotify(List<String> files) {
        if (singleSelected) {
            if (PhotoSelectAdapter.mSelectedImage.size() > 0) {
                finishSelf();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // For example, 3 picks with a limit of 9 give "确定 3/9".
            String content = files.size() + "/" + PhotoSelectAdapter.USER_SELECT_PHOTOS ;
            topLayout.isShowConfirmBtn(true,"确定 " +content);
        }
    }

    /**
     * 压缩选中的图片
     */
  private void handleImage(){
       // Clears results from an earlier run; stale entries would make the size check in
       // handlerImage match early.
       mTempMap.clear();
      cachedThreadPool = Executors.newFixedThreadPool(3);
      int imageSize = PhotoSelectAdapter.mSelectedImage.size();
      for(int i = 0 ; i < imageSize ; i ++){
          final String path = PhotoSelectAdapter.mSelectedImage.get(i);
          // The loop index is captured so each result can be placed back in selection order.
          final int photoIndex = i;
              cachedThreadPool.submit(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          String name = path.substring(path.lastIndexOf("/") + 1);
                          File file = PhotoFileHelper.getSavePath(name);
                          String photoPath = file.getPath();
                          // Images of 200 KB or less by ImageUtils.getImageLength are compressed
                          // with argument 60, larger ones with 50, into a file named after the
                          // source.
                          if (ImageUtils.getImageLength(path) <= 200) {
                              ImageUtils.compress(path,photoPath ,60);
                          } else {
                              ImageUtils.compress(path,photoPath,50);
                          }
                          // With base64 on, the message carries the encoded text instead of the
                          // compressed file path; base64File gives null if reading fails.
                          String base64Path = (PhotoSelectHelper.this.needCompressBase64 == 1) ? PhotoSelectHelper.this.base64File(photoPath) : photoPath;
                          Message message = handlerImage.obtainMessage();
                          // arg1 0 is the only value handlerImage acts on; arg2 carries the
                          // selection index.
                          message.arg1 = 0;
                          message.arg2 = photoIndex;
                          message.obj = base64Path;
                          handlerImage.sendMessage(message);
                      }catch (Exception e){
                          e.printStackTrace();
                          // A failure still reports its index with a null result, so the count can
                          // reach the selection size and the activity finishes; the failed image
                          // is left out.
                          handlerImage.obtainMessage(0, 0, photoIndex, null).sendToTarget();
                      }

                  }
              });
      }
      cachedThreadPool.shutdown();
  }

    /**
     * Built with the activity on the main thread, so handleMessage runs there and mTempMap is
     * touched only on that thread.
     */
    private Handler handlerImage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0){
                mTempMap.put(msg.arg2,(String) msg.obj);
                Object[] keyPhoto = mTempMap.keySet().toArray();
                // Integer keys sort numerically, so results that arrive for indexes 2, 0, 1 are
                // read back as 0, 1, 2.
                Arrays.sort(keyPhoto);
                LogUtils.i("TAG","===========run :" +mTempMap.size());
                int mapSize = mTempMap.size();
                // Finishes only when there is one entry per selected image.
                if ( mapSize == PhotoSelectAdapter.mSelectedImage.size()) {
                    dialog.dismiss();
                    // Replaces the shared list with results in index order, skipping nulls; with 3
                    // picks where index 1 failed, 2 entries remain.
                    PhotoSelectAdapter.mSelectedImage = new ArrayList<>(mapSize);
                    for (int j = 0; j < mapSize ; j ++){
                        String value = mTempMap.get(keyPhoto[j]);
                        if (value != null) {
                            PhotoSelectAdapter.mSelectedImage.add(value);
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    /**
     * 结束自身时使用
     */
   public void finishSelf(){
        // In compress mode, finishing is left to handlerImage; otherwise any encoding runs on the
        // calling thread before the activity finishes.
        if (needCompress == COMPRESS) {
            handleImage();
        } else {
            if (needCompressBase64 == COMPRESS_BASE64) {
                base64File();
            }
            setResult(RESULT_OK);
            finish();
        }
   }
    /**
     * base64编码后的图片路径集合
     */
    private void base64File(){
       // Encodes each selected file; files that fail are dropped, so positions may shift, and the
       // shared list is then replaced with the encoded text.
       List<String> base64Photos = new ArrayList<>();
       int selectSize = PhotoSelectAdapter.mSelectedImage.size();
       for (int i = 0 ; i < selectSize ; i ++){
           String path = PhotoSelectAdapter.mSelectedImage.get(i);
           try {
               base64Photos.add(encodeFile2Base64(path));
           } catch (Exception e) {
            e.printStackTrace();
           }
       }
        PhotoSelectAdapter.mSelectedImage = base64Photos;
    }
    /**
     * base64编码后的单张照片
     * @param path 照片路径
     */
    private String base64File(String path) {
        // Returns null when reading or encoding fails.
        String photoPath = null;
        try {
            photoPath = encodeFile2Base64(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    /**
     * 接收选中改变的事件
     * @param event
     */
    @Subscribe
    public void onEvent(Object event) {
        // Other event types are ignored.
        if (event instanceof ImageEvent.SelectChange) {
            ImageEvent.SelectChange changeEvent = (ImageEvent.SelectChange) event;
            List<String> addFiles =changeEvent.getSelectImage();
            List<String> removeFiles =changeEvent.getRemoveImage();
            // The event's add list becomes the whole selection.
            PhotoSelectAdapter.mSelectedImage = addFiles;
            int addSize = addFiles.size();
            for (int i = 0 ; i < addSize ; i ++) {
                String filePath = addFiles.get(i);
                // indexOf gives -1 for paths outside the shown folder; getChildAt then returns
                // null and updateItem does nothing.
                int indexFile = mImgs.indexOf(filePath);
                updateItem(indexFile, true);
            }
            int removeSize = removeFiles.size();
            for (int i = 0 ; i < removeSize ; i ++) {
                    String removePath = removeFiles.get(i);
                    int indexFile = mImgs.indexOf(removePath);
                    updateItem(indexFile,false);
            }
            selectNotify(PhotoSelectAdapter.mSelectedImage);
        }
    }
    private void updateItem(int indexFile,boolean isSelectState) {
        // The grid only holds views for visible cells, so the list index is shifted by the first
        // visible position: index 25 with 20 first visible gives child 5.
        int firstPosition = mGirdView.getFirstVisiblePosition();
        View view = mGirdView.getChildAt(indexFile - firstPosition);
        if (view != null) {
            CustomImageView useView = (CustomImageView) view.findViewById(R.id.customImageView);
            ImageView imageView = (ImageView) useView.findViewById(R.id.iv_image);
            ImageView imageViewSelect = (ImageView) view.findViewById(R.id.id_item_select);
            if (isSelectState) {
                // Selected cells get a dark translucent overlay and the selected icon; unselected
                // ones lose the filter.
                imageView.setColorFilter(Color.parseColor("#77000000"));
                imageViewSelect.setImageResource(R.mipmap.icon_select);
            } else {
                imageViewSelect.setImageResource(R.mipmap.icon_unselect);
                imageView.setColorFilter(null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The default back handling in super runs only when nothing is selected.
            if (PhotoSelectAdapter.mSelectedImage.size() > 0) {
                finishSelf();
                return true;
            } else {
                // With nothing picked, the activity is marked cancelled and the default back
                // handling proceeds.
                setResult(RESULT_CANCELED);
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static selection and the lists, releases the loader if one is left and
        // unregisters from the EventBus.
        PhotoSelectAdapter.mSelectedImage.clear();
        mediaBeanList.clear();
        mImgs.clear();
        mImageFloders.clear();
        if (albumSource != null){
            albumSource.onDestory();
        }
        EventBus.getInstance().unregister(this);
    }

    /**
     * 文件转换成base64位编码
     * @param imgFilePath    文件路径
     * @return               返回base64
     * @throws Exception ....
     */
  private String encodeFile2Base64(String imgFilePath) throws Exception {
       File file = new File(imgFilePath);
      FileInputStream in = new FileInputStream(file);
      byte[] data;
      try {
          // The buffer is sized to the file length and filled by a single read call; the stream is
          // closed even if reading throws.
          data = new byte[(int) file.length()];
          in.read(data);
      } finally {
          in.close();
      }
      BASE64Encoder base64Encoder = new BASE64Encoder();
      // Returns the whole file as base64 text.
      return base64Encoder.encode(data);
  }
}
