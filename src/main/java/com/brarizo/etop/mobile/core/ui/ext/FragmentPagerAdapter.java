package com.brarizo.etop.mobile.core.ui.ext;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of {@link android.support.v4.view.PagerAdapter} that
 * represents each page as a {@link android.support.v4.app.Fragment} that is
 * tagged in the fragment manager by container id and item id.
 * <p>
 * <p>When using FragmentPagerAdapter the host ViewPager must have a
 * valid ID set.</p>
 * <p>
 * <p>Subclasses only need to implemented the {@link #getItem(int)}
 * and {@link #getCount()} to have a working adapter.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private int containerid;

    protected final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    private Fragment mCurrentPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    /**
     * Any fragment already tagged and still attached is removed and replaced by a new getItem
     * result. Only a detached fragment is reused, by attaching it again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);
        // Remembered so getAttachedFragment can build tags. instantiateItem must have run at least
        // once first.
        containerid = container.getId();
        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            if (!fragment.isDetached()) {
                mCurTransaction.remove(fragment);
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
            } else {
                mCurTransaction.attach(fragment);
            }
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(),
                    fragment, makeFragmentName(container.getId(), itemId));
        }
        // Non-primary pages start hidden. setPrimaryItem shows the current page.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }


        return fragment;
    }

    /**
     * @param position integer menunjukkan posisi fragment pada {@link FragmentPagerAdapter}
     * @return Fragment dengan posisi "position"; jika belum ada, dibuat lewat {@link #getItem(int)}.
     */
    public Fragment getAttachedFragment(int position) {
        final long itemId = getItemId(position);
        String name = makeFragmentName(containerid, itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        } else {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            fragment = getItem(position);
            mCurTransaction.add(containerid, fragment, makeFragmentName(containerid, itemId));
            return fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }


        if (object != null) {
            Fragment fragment = (Fragment) object;
            // Detaching keeps the fragment in the manager under its tag, so instantiateItem can
            // reattach it. The commit happens immediately and allows state loss.
            mCurTransaction.detach(fragment);

            try {
                if (mCurTransaction != null) {
                    mCurTransaction.commitAllowingStateLoss();
                    mCurTransaction = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the commit synchronously, so views exist when the pager checks
            // isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Returns null, so the adapter keeps no state of its own across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tag format "android:switcher:<viewId>:<id>". For example, container 7 with item 3 gives
     * "android:switcher:7:3".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
