/*
 * Shows the images of one album folder as a swipeable full-screen pager, starting at a given
 * index, and lets the user select or deselect the image on screen. onCreate reads the start
 * position, the current selection and the folder path from the intent extras. It then starts an
 * AlbumSource load whose callback fills imageList and builds the pager. A page listener and the
 * select button keep the checkmark icon in step with selectImageList, and each toggle posts an
 * ImageEvent.SelectChange with the selected and removed paths.
 */
package com.renmera.photoselector.activity

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.common.business.base.BaseActivity
import com.common.business.event.ImageEvent
import com.renmera.commonui.utils.fresco.ImageLoadFactory
import com.renmera.photoselector.R
import com.renmera.photoselector.adapter.PhotoSelectAdapter
import com.renmera.photoselector.bean.ImageFolder
import com.renmera.photoselector.bean.MediaBean
import com.renmera.photoselector.loader.AlbumSource
import com.renmera.sdk.common.event.bus.EventBus

import kotlinx.android.synthetic.main.photoselect_activity_preview.*

import uk.co.senab.photoview.PhotoView

class AlbumPreviewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the "select_image_list" extra and dereferenced with !! when building the pager,
     * changing pages and toggling, so those paths need the extra to be present.
     */
    var selectImageList: ArrayList<String>? = null
    /**
     * Start index from the extra; initView uses it both to pick imageUrl and to choose the pager's
     * first page.
     */
    var position: Int = 0

    /**
     * Path of the image on screen; the select button toggles this path.
     */
    var imageUrl: String? = null

    /**
     * Collects each path deselected here and is never cleared, so a path deselected and then
     * reselected stays in this list while also being in selectImageList.
     */
    var removeImageList: ArrayList<String> = ArrayList()
    var imageList: ArrayList<String>? = ArrayList()
    private var albumSource: AlbumSource? = null
    /**
     * Folder handed to AlbumSource.startLoad; stays empty when the extra is absent.
     */
    var path = ""
    val FOLDPATH = "folderPath"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photoselect_activity_preview)
        // Must run before initData, because the load reads path and the callback reads position.
        parsetBundle()
        initData()
        initClick()
    }

    private fun initData() {
        albumSource = AlbumSource(this)
        albumSource?.startLoad(0, object : AlbumSource.OnLoadFinishedListener {
            // Replaces imageList with the loaded paths and only then builds the pager, so no
            // adapter exists until loading finishes.
            override fun onLoadFinished(imageBeans: ArrayList<MediaBean>, imageFolders: List<ImageFolder>) {
                imageList?.clear()
                for (imageBean in imageBeans) {
                    imageList?.add(imageBean.path)
                }
                initView()
            }
        }, path)
    }

    private fun initView() {
        // position must be within the loaded list: with 3 images and position 5, get throws here.
        imageUrl = imageList?.get(position)
        if(selectImageList!!.contains(imageUrl)) {
            iv_image_select.setImageResource(R.drawable.icon_select)
        }else {
            iv_image_select.setImageResource(R.drawable.icon_unselect)
        }
        vp_img.adapter = object : PagerAdapter() {

            // Removes the same view instantiateItem returned, which isViewFromObject matches by
            // identity.
            override fun destroyItem(container: ViewGroup, postion: Int, `object`: Any) {
                (container as ViewPager).removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, postion: Int): Any {
                // Each page inflates its own layout and loads the image at that page's index from
                // the SD card path.
                var inflate = LayoutInflater.from(this@AlbumPreviewActivity).inflate(R.layout.photoselect_big_pic, null)
                val imageView = inflate.findViewById<View>(R.id.iv) as? PhotoView
                val load = ImageLoadFactory.getLoad()
                load.loadSDImage(imageList?.get(postion), imageView, -1)
                imageView?.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                    // A single tap closes the preview instead of only toggling zoom.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        finish()
                        return false
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        return false
                    }
                })
                (container as ViewPager).addView(inflate)
                return inflate
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun getCount(): Int {
                return imageList?.size ?: 0
            }
        }
        // Sets the start page only after the adapter is in place, so the index has pages to refer
        // to.
        if (position >= 0) {
            vp_img.setCurrentItem(position)
        }
    }

    /**
     * Both the back button and a single tap end here, so every exit gets the fade-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.alpha_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loader when the activity goes away so the callback does not outlive it.
        albumSource?.onDestory()
    }

    private fun initClick() {
        iv_image_back.setOnClickListener { finish() }
        iv_image_select.setOnClickListener(this)

        vp_img.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps imageUrl on the visible page so the select button acts on the image being
                // shown.
                imageUrl = imageList?.get(position)
                if(selectImageList!!.contains(imageUrl)) {
                    iv_image_select.setImageResource(R.drawable.icon_select)
                }else {
                    iv_image_select.setImageResource(R.drawable.icon_unselect)
                }
            }
        })
    }

    private fun parsetBundle() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position")
            }
            if (bundle.containsKey("select_image_list")) {
                selectImageList = bundle.getSerializable("select_image_list") as? ArrayList<String>
            }
            if (bundle.containsKey(FOLDPATH)) {
                path = bundle.getString(FOLDPATH, "")
            }
        }
        // Applies the scale-in entry animation while onCreate is still running.
        overridePendingTransition(R.anim.scale_in, 0)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.iv_image_select) {
            // Selected image: remove it, record it as removed and show the unselected icon.
            if (selectImageList!!.contains(imageUrl)) {
                selectImageList?.remove(imageUrl)
                imageUrl?.let { removeImageList.add(it) }
                iv_image_select.setImageResource(R.drawable.icon_unselect)
            } else {
                // The limit is checked only when adding: with a limit of 9 and 9 already selected,
                // a toast appears, nothing changes and no event is posted.
                if(selectImageList!!.size >= PhotoSelectAdapter.USER_SELECT_PHOTOS) {
                    showToast("最多选择${PhotoSelectAdapter.USER_SELECT_PHOTOS}张图片")
                    return
                }
                imageUrl?.let { selectImageList?.add(it) }
                iv_image_select.setImageResource(R.drawable.icon_select)
            }
            // Posted after every successful toggle and carries both lists as they are after the
            // change.
            val selectChangedEvent = ImageEvent.SelectChange();
            selectChangedEvent.selectImage=selectImageList
            selectChangedEvent.removeImage=removeImageList
            EventBus.getInstance().post(selectChangedEvent)
        }
    }

}
