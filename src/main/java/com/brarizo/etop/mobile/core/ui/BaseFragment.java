/*
 * Base support-library Fragment that ties each screen's saved data to a host activity implementing
 * BaseUIMain, keyed by uiName. On start it reports itself to the host. On stop it builds a
 * Hashtable through prepareDataSaved and hands it to the host's saveUI. On view-state restore and
 * on resume it reads the same key back from getDataSavedUI and passes it to the subclass. It also
 * offers keyboard, toast and Handler helpers.
 */
package com.brarizo.etop.mobile.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brarizo.etop.mobile.LogManager;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Subclasses must supply saved-data building and restoring, a name and an additional resource id;
 * every host activity must implement BaseUIMain, because the lifecycle methods cast to it.
 */
public abstract class BaseFragment extends Fragment implements BaseContent {
    private boolean isnestedfragment = false;
    private boolean containedFragment = false;
    /**
     * Working data for the screen; onViewStateRestored replaces it with whatever the host has
     * stored under uiName, which may be null.
     */
    protected Hashtable data = new Hashtable();
    /**
     * Created in the constructor, so it posts to the Looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();
    public static final String C_DATA = "data";

    private Object parent = null;
    private String uiName = "";

    protected Activity activity;

    /**
     * Uses an empty uiName, so saved data for such fragments goes to and comes from the "" key.
     */
    public BaseFragment() {
        this("");
    }

    public BaseFragment(String uiName) {
        super();
        this.uiName = uiName;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for hideKeyBoard, which uses this field rather than getActivity().
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host's onStartFragment; a host that does not implement
        // BaseUIMain throws ClassCastException here.
        Log.i(this.getClass().toString(), "onStart " + uiName + " data ");
        ((BaseUIMain) getActivity()).onStartFragment(this);
    }

    public void hideKeyBoard() {
        // Depends on the activity field, so it needs onAttach or setActivity to have run first.
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();
        Log.i(this.getClass().toString(), "hide " + v);
        // If no view has focus, no window token is available and the keyboard is left alone.
        if (v != null)
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogManager.i(this, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.i(this, "onPause");
    }

    @Override
    public boolean isNestedFragment() {
        return isnestedfragment;
    }


    public void setNested(boolean isnestedfragment) {
        this.isnestedfragment = isnestedfragment;
    }

    public boolean isContainedFragment() {
        return containedFragment;
    }

    public void setContainedFragment(boolean containedFragment) {
        this.containedFragment = containedFragment;
    }

    public boolean isUsingHeader() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log("onDestroyView");
    }

    public void onResume() {
        super.onResume();
        Log("onResume");
        // Each resume looks up the host's stored data for this uiName again and hands it to the
        // subclass.
        onResumeWithDataSaved(getDataSaved());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Overwrites the data field with the host's stored entry, so anything put in data before
        // restore is lost.
        data = (Hashtable) getUIMain().getDataSavedUI(getUiName());
        Log("onViewStateRestored " + data + " " + savedInstanceState + " " + getUiName() + " uimain class " + ((getUIMain() != null) ?
                getUIMain().getClass() : null));
    }

    private Hashtable getDataSaved() {
        BaseUIMain ui = getUIMain();
        if (ui == null) {
            Log("fragment null call on getUIMain()");
            ui = (BaseUIMain) getActivity();
        }
        Log("getDataSaved " + getUiName() + "|" + ui);
        // Reads the entry under this fragment's uiName, which is the same key that save writes.
        return (Hashtable) ui.getDataSavedUI(getUiName());

    }

    public abstract void onResumeWithDataSaved(Hashtable data);


    @Override
    public void onStop() {
        super.onStop();
        Log("onStop");
        // Saving happens on every stop, so data prepared here is what the next resume or view
        // restore reads back.
        save();
    }

    public abstract Hashtable prepareDataSaved();

    public void save() {
        // A null result from the subclass skips saving entirely.
        Hashtable dataSaved = prepareDataSaved();
        LogManager.i(this, "save data " + dataSaved + " " + getUiName() + "|" + getUIMain());
        if (dataSaved != null) {
            // Stores isSaveToFile() under "issavefile" in the same table, so subclasses must not
            // use that key for their own data.
            dataSaved.put("issavefile", isSaveToFile());
            // When the fragment is no longer attached, getActivity() is null and the data is
            // dropped.
            if (getUIMain() != null) {
                getUIMain().saveUI(getUiName(), dataSaved);
            }
        }
    }
    public boolean isSaveToFile() {
        return true;
    }

    public void Log(String s) {
        LogManager.i(this, s);
    }

    /*** session ***/
    public void setData(Hashtable data) {
        this.data = data;
    }

    public BaseUIMain getUIMain() {
        // Casts the host activity and returns null while the fragment is not attached.
        return (BaseUIMain) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log("onCreateView " + data);
        // The base Fragment returns no view here, so screens that show content must override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public int getLayoutId() {
        return 0;
    }

    public Hashtable getData() {
        return data;
    }

    public BrariZoApplication getEQApplication() {
        return BrariZoApplication.instance;
    }

    public void post(final Runnable run) {
        // Runs the task later on the Handler's Looper instead of running it in this call.
        handler.post(run);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log("onCreate");
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogManager.i(this, "onDetach ");
            // Clear the support library's child fragment manager so it is not reused after detach
            try {
                // Looks up the private field on the support Fragment class itself, because
                // subclasses do not declare it.
                Field childFragmentManager = Fragment.class.getDeclaredField(
                        "mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                // A missing or inaccessible field ends detach with a RuntimeException instead of
                // being ignored.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
    }

    public abstract String getName();

    public void setViewSearch(View root) {
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    public void showStockSearchUI(String name) {
        Hashtable data = new Hashtable();
        data.put("uiname", getUiName());
        data.put("uitype", name);
    }

    public void closeKeyboard() {
        // Unlike hideKeyBoard, this uses getActivity(), so it works without the activity field but
        // fails while the fragment is detached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        //Hide the keyboard
        View v = getActivity().getCurrentFocus();
        Log("close keyboard " + imm.isActive() + " " + v);
        if (imm.isActive() && v != null) {
            // Hides only when the input method is active and a view holds focus, and passes flag
            // 0.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showToast(String msg, int duration) {
        Toast t = Toast.makeText(getActivity(), msg, duration);
        // Centres the toast on screen with no offset.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }


    /**
     * Empty hook for subclasses; the base class does nothing with the activity it is given.
     */
    public void initUI(Activity m){

    }
    public void setParent(Object p) {
        parent = p;
    }

    public Object getParent() {
        return parent;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected boolean isUsingTitle() {
        return true;
    }

    public boolean isShowUserInfo() {
        return false;
    }

    public boolean isShowMarketLast() {
        return true;
    }

    public abstract int getAdditionalResources();

    /**
     * Empty hook that subclasses may override to receive menu content.
     */
    public void loadContent(HashMap menuList) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View getAdditionalTitle() {
        return null;
    }


}
