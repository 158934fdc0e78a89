/*
 * Supplies a two-page pager: page 0 is a FragmentPengkinianData and page 1 is a FragmentExercise.
 * Each page is created new when the pager asks for it and receives its own index in a "position"
 * argument.
 */
package com.dorravik.tradesmart.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorravik.tradesmart.fragments.FragmentExercise;
import com.dorravik.tradesmart.fragments.FragmentPengkinianData;

public class ExerciseFragmentAdapter extends FragmentPagerAdapter {

    public ExerciseFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // Fixed at two, which matches the two cases in getItem.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:
                // Each fragment gets its page index as the "position" argument before it is
                // returned.
                Bundle bundle_one = new Bundle();
                bundle_one.putInt("position", position);
                FragmentPengkinianData fragmentPengkinianData = new FragmentPengkinianData();
                fragmentPengkinianData.setArguments(bundle_one);
                return fragmentPengkinianData;

            case 1:
                Bundle bundle_two = new Bundle();
                bundle_two.putInt("position", position);
                FragmentExercise fragmentExercise = new FragmentExercise();
                fragmentExercise.setArguments(bundle_two);
                return fragmentExercise;

            default:
                break;
        }
        // Reached only for positions outside 0 and 1, which the pager does not request while
        // getCount returns 2.
        return null;
    }

}
