/*
 * Backs a ViewPager with fragments built from a list of PageItem objects, each of which supplies
 * its fragment, title, tag and page width. instantiateItem records every fragment the pager
 * creates or restores in a position-keyed map of soft references, so getPage can hand it back
 * later, and destroyItem drops that entry. The listener fires whenever position 0 is instantiated.
 * Because getItemPosition always answers POSITION_NONE, setPages or any other notifyDataSetChanged
 * makes the pager rebuild every page from the current list.
 */
package com.renmera.privatecoach.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renmera.privatecoach.bean.PageItem;

import java.lang.ref.SoftReference;
import java.util.List;

public class FragmentStatePagerItemAdapter extends FragmentStatePagerAdapter {

    private OnFragmentInitializedListener fragmentInitialed;
    private String TAG = "FragmentStatePagerItemAdapter";
    private List<PageItem> pages;
    /**
     * getPage returns null for a position that was never instantiated or has been destroyed, and
     * also when the soft reference has been cleared.
     */
    private final SparseArrayCompat<SoftReference<Fragment>> holder;

    public FragmentStatePagerItemAdapter(FragmentManager fm, List<PageItem> pages) {
        super(fm);
        this.pages = pages;
        holder = new SparseArrayCompat<>();
    }

    /**
     * 重新设置 pages的数据 刷新适配器
     */
    public void setPages(List<PageItem> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    /**
     * 重写FragmentStatePagerAdapter的getCount()方法,返回tab的数量,
     */
    @Override
    public int getCount() {
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    /**
     *  重写FragmentStatePagerAdapter的getItem()方法,返回每个position展示的界面
     */
    @Override
    public Fragment getItem(int position) {
        if (pages == null) {
            return null;
        }
        // Creation is delegated to the PageItem at this position, which is also given the
        // position.
        return getPagerItem(position).instantiate(position);
    }

    /**
     * 重写instantiateItem
     * 先执行父类的instantiateItem(),
     * 再把得到的Fragment保存到SoftReference中,
     * position为0时通知初始化回调
     *
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Only Fragment results are recorded. The callback fires every time position 0 is
        // instantiated, not just the first time.
        if (object != null && object instanceof Fragment) {
            holder.put(position, new SoftReference<>((Fragment) object));
            if (position == 0) {
                if (fragmentInitialed != null) {
                    fragmentInitialed.onInitialded();
                }
            }
        }
        return object;
    }


    /**
     * 重写destroyItem
     * 将销毁对应的holder中存放的Fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The entry is removed first, and any exception is only logged, so the base class
            // still destroys the fragment.
            holder.remove(position);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        super.destroyItem(container, position, object);
    }

    /**
     * 重写getPageTitle()方法,返回tab的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    public int getPageTag(int position) {
        return getPagerItem(position).getTag();
    }

    /**
     * 重写getPageWidth()方法,返回tab的宽度
     */
    @Override
    public float getPageWidth(int position) {
        return getPagerItem(position).getWidth();
    }

    /**
     * 从SoftReference中取出保存的Fragment
     */
    public Fragment getPage(int position) {
        SoftReference<Fragment> reference = holder.get(position);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    /**
     * 根据position返回item对象
     */
    protected PageItem getPagerItem(int position) {
        // Returns null when no list is set; an out-of-range position throws from List.get.
        if (pages == null) {
            return null;
        }
        return pages.get(position);
    }


    public void setFragmentInitialed(OnFragmentInitializedListener fragmentInitialed) {
        this.fragmentInitialed = fragmentInitialed;
    }

    public interface OnFragmentInitializedListener {
        void onInitialded();
    }

    /**
     * Every existing page is treated as gone, so a data change runs destroyItem and
     * instantiateItem for each page, which also refreshes the holder entries.
     */
    @Override
    public int getItemPosition(Object object) {
        //return POSITION_NONE;代表条目需要进行刷新，不再使用缓存
        return POSITION_NONE;
    }
}
