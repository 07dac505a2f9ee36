/*
 * Supplies the home screen's ViewPager with one fragment per PageItem, building each fragment
 * through the item's instantiate method and taking titles, tags and page widths from the same
 * list. instantiateItem keeps a soft reference to each live fragment keyed by position; getPage
 * reads these references and destroyItem drops them, except at position 0, which is never
 * destroyed. A listener set through setFragmentInitialed is told whenever position 0 is
 * instantiated. saveState returns nothing, so the superclass's saved fragment states are not kept.
 */
package com.renmera.litta.home.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renmera.privatecoach.bean.PageItem;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 首页的adapter
 */

public class HomeFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private String TAG = "FragmentStatePagerItemAdapter";
    private List<PageItem> pages;
    /**
     * Maps each position to its fragment. Soft references let the garbage collector reclaim
     * fragments under memory pressure, and getPage then returns null for that position.
     */
    private final SparseArrayCompat<SoftReference<Fragment>> holder;

    private PageInitialedListener fragmentInitialed;


    public HomeFragmentStatePagerAdapter(FragmentManager fm, List<PageItem> pages) {
        super(fm);
        this.pages = pages;
        this.holder = new SparseArrayCompat();
    }


    public void setPages(List<PageItem> pages) {
        this.pages = pages;
        // Swapping the list only rebuilds the pages that getItemPosition reports as changed.
        notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        // With an empty but non-null list, the pager drops every current fragment on
        // notifyDataSetChanged. Any other list keeps existing fragments at their positions, so new
        // content at an old position does not replace its fragment.
        if (pages != null && pages.size() == 0) {
            return POSITION_NONE;
        }

        return POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (pages == null) {
            return null;
        }
        return getPagerItem(position).instantiate(position);
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if(fragment != null && fragment instanceof Fragment){
            holder.put(position, new SoftReference<Fragment>((Fragment)fragment));

            // Fires each time the first page is instantiated, after its reference has been stored,
            // so getPage(0) already works inside the callback.
            if(position == 0 && fragmentInitialed != null) {
                fragmentInitialed.onInitialded();
            }
        }
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(position == 0){
            // home page cannot destroy
            return;
        }

        try{
            holder.remove(position);
        }catch (Exception e){}

        super.destroyItem(container, position, object);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }


    public int getPageTag(int position){
        return getPagerItem(position).getTag();
    }


    @Override
    public float getPageWidth(int position) {
        // A missing item gets zero width instead of reading a width from null.
        if(getPagerItem(position) == null){
            return 0.0f;
        }
        return getPagerItem(position).getWidth();
    }


    public Fragment getPage(int position) {
        SoftReference<Fragment> ref = holder.get(position);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    @Nullable
    public Parcelable saveState() {
        // Returning null means the adapter hands the pager no saved state, so fragment states are
        // not carried through a restore.
        return null;
    }

    protected PageItem getPagerItem(int position) {
        // Returns null for a null list or a position past the end. With 3 pages, position 3 gives
        // 3 > 2 and so null.
        if (pages == null
                || position > pages.size() - 1) {
            return null;
        } else {
            return pages.get(position);
        }
    }

    public void setFragmentInitialed(PageInitialedListener fragmentInitialed) {
        this.fragmentInitialed = fragmentInitialed;
    }

    // home page fragment is initialed
    public interface PageInitialedListener{
        void onInitialded();
    }





}
