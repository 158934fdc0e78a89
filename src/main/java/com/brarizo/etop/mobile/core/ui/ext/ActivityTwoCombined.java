/*
 * Fragment that inflates a two-pane layout and hosts one child fragment in each pane, swapping
 * them in through its child FragmentManager. It saves no data for resume and declares no
 * additional resources.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.ui.BaseFragment;

import java.util.Hashtable;

public class ActivityTwoCombined extends BaseFragment {
    private View viewMain;
    private View leftView;
    private View rightView;

    public ActivityTwoCombined(View view) {
        viewMain = view;
    }

    public ActivityTwoCombined() {

    }

    public ActivityTwoCombined(String functionCode) {
        super(functionCode);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills viewMain here, replacing any view passed to the View constructor, and caches both
        // pane containers.
        viewMain = inflater.inflate(R.layout.activity_two_combined, container, false);
        leftView = viewMain.findViewById(R.id.viewFirst);
        rightView = viewMain.findViewById(R.id.viewSecond);
        return viewMain;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * commitNow runs the replace synchronously, so the child is in place when this returns, and
     * replace drops whatever fragment was in the pane before. The pane container comes from the
     * layout inflated in onCreateView, so call this after that.
     */
    public void addLeftView(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.viewFirst, fragment).commitNow();
    }

    public void addRightView(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.viewSecond, fragment).commitNow();
    }

    @Override
    public int getAdditionalResources() {
        return 0;
    }

    @Override
    public void onResumeWithDataSaved(Hashtable data) {

    }

    @Override
    public Hashtable prepareDataSaved() {
        return null;
    }
}
