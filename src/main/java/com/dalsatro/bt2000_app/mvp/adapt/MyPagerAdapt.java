/*
 * Feeds a ViewPager2 from a caller-supplied list of BaseFragment, returning the entry at each
 * position and using the list size as the page count. The list is kept by reference and not
 * copied, so later changes to it show up in the adapter.
 */
package com.dalsatro.bt2000_app.mvp.adapt;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalsatro.bt2000_app.mvp.base.BaseFragment;

import java.util.List;

public class MyPagerAdapt extends FragmentStateAdapter
{
    private List<BaseFragment> fragments;

    public MyPagerAdapt(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseFragment> fragments)
    {
        super(fragmentManager, lifecycle);

        this.fragments = fragments;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        return fragments.get(position);
    }

    @Override
    public int getItemCount()
    {
        return fragments.size();
    }

    /**
     * Ties the adapter to an activity's own fragment manager and lifecycle instead of ones passed
     * in.
     */
    public MyPagerAdapt(@NonNull FragmentActivity fragmentActivity, List<BaseFragment> fragments)
    {
        super(fragmentActivity);
        this.fragments = fragments;
    }


}
