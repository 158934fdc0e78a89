/*
 * Keeps a registry of manager objects and of UI listener lists keyed by class, and fans lifecycle
 * calls out to them. onCreate loads each class named in an array resource; registered managers
 * arrive through addManager. getManagers filters those managers by interface and caches the
 * result, and onLoad and onClose forward to the managers that implement onLoadListener and
 * onCloseApplication. Listeners that are onMessageReceiverListener are wrapped in a WrapImessage
 * or a HandlerTimerWrapMessage. The wrapper is stored in the class's list and recorded in
 * uiWraplisteners, so removal can find it, and every onWrapImessageListener manager is handed it.
 */
package com.brarizo.etop.mobile.core;

import android.content.res.TypedArray;
import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.ui.ext.HandlerTimerWrapMessage;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.listener.BaseManagerInterface;
import com.brarizo.etop.mobile.listener.BaseUIListener;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.listener.onWrapImessageListener;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseChildApplication implements onLoadListener,onCloseApplication {

    /**
     * Per listener class, a mutable ArrayList created on first request by getOrCreateUIListeners;
     * wrapped listeners appear here only as their wrapper.
     */
    private Map<Class<? extends BaseUIListener>,Collection<? extends BaseUIListener>> uiListeners;
    /**
     * Cache from an interface to the unmodifiable list of matching managers, filled lazily by
     * getManagers and never cleared in this class.
     */
    private Map<Class<? extends BaseManagerInterface>,Collection<? extends BaseManagerInterface>> managerInterfaces;
    /**
     * Managers in registration order, which is the order the onLoad and onClose fan-out follows.
     */
    private final ArrayList<Object> registeredManagers;
    private boolean closed;
    public boolean LOGENABLED = true;
    /**
     * Maps each wrapped listener to its wrapper, found by the listener's equals and hashCode; its
     * lock also serializes wrapping adds and removals.
     */
    private Map <BaseUIListener,WrapImessage> uiWraplisteners;

    public BaseChildApplication(){
        closed = false;
        uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
        managerInterfaces = new HashMap<Class<? extends BaseManagerInterface>,  Collection<? extends BaseManagerInterface>>();
        registeredManagers = new ArrayList<Object>();
        uiWraplisteners = new HashMap<BaseUIListener, WrapImessage>();
    }
    @Override
    public void onLoad() {
        Log("onLoad");
        // The generic bound of getManagers means onLoadListener must extend BaseManagerInterface;
        // the result is empty while closed is set.
        Collection<onLoadListener> list = getManagers(onLoadListener.class);
        for (onLoadListener childApplication : list) {
            childApplication.onLoad();
        }
    }
    /**
     * No duplicate check and no cache reset, so a manager added after an interface was first
     * looked up is missing from that interface's cached list.
     */
    public void addManager(Object o){
        registeredManagers.add(o);
    }

    protected void onCreate(){
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        Log.i(getClass().toString(),"on create with manager class "+getResourceManagers()+" "+getRootApplication());
        // getRootApplication reads the static BrariZoApplication.instance, which must already be
        // set, and the resource id must name an array of fully qualified class names.
        TypedArray typedArray = getRootApplication().getResources().obtainTypedArray(getResourceManagers());
        Log.i(getClass().toString(),"manager class size "+typedArray.length());
        // loading each listed class lets it register itself as a manager
        for(int i = 0;i < typedArray.length();i++) {
            try {
                Class.forName(typedArray.getString(i));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // A missing class stops the loop, so later names are not loaded and the typed
                // array is not recycled.
                throw new RuntimeException(e);
            }
        }
        typedArray.recycle();
    }

    public abstract int getResourceManagers();


    /**
     * Returns all registered managers which are instances of the given interface.
     * The result is cached per interface.
     *
     * @param interfaceToSearch parameter which is compared using isInstance
     * @param <T> type parameter filtering returned list
     * @return unmodifiable collection of matching managers, empty when closed
     */
    public    <T extends BaseManagerInterface> Collection<T> getManagers(Class<T> interfaceToSearch ){
        if(closed){
            return Collections.emptyList();
        }
        // The unchecked cast holds because only getManagers stores entries, and each entry holds
        // objects that passed isInstance for that same key.
        Collection<T> objectsFound = (Collection<T>) managerInterfaces.get(interfaceToSearch);
        // Example: with managers A implementing onLoadListener and B not, the first
        // getManagers(onLoadListener.class) scans both and caches [A]; a later call returns [A]
        // without scanning, even after C is added.
        if (objectsFound == null) {
            objectsFound = new ArrayList<T>();
            for (Object object : registeredManagers) {
                 if (interfaceToSearch.isInstance(object)) {
                    objectsFound.add((T)object);
                }
            }
            // Wrapping the list keeps callers from changing the shared cached list.
            objectsFound = Collections.unmodifiableCollection(objectsFound);
            managerInterfaces.put(interfaceToSearch, objectsFound);
        }

        return objectsFound;
    }
    public  BrariZoApplication getRootApplication() {
        return BrariZoApplication.instance;
    }



    /**
     * Synchronized on this, so two threads cannot each put a fresh list for the same class and
     * lose one of them.
     */
    private synchronized <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(Class<T> clazz){
        Collection<T> lis = (Collection<T>)uiListeners.get(clazz);
        if ( lis ==  null){
            lis = new ArrayList<T>();
            uiListeners.put(clazz, lis);
        }
        return lis;
    }

    public  <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> clazz){
        if(closed){
            return Collections.emptyList();
        }
        // Asking creates the empty list if needed; the unmodifiable view wraps the live list, so
        // it shows later adds and removes.
        return  Collections.unmodifiableCollection(getOrCreateUIListeners(clazz));

    }

    public <T extends BaseUIListener> void addUIListener(Class<T> clazz, T listener){
        if(listener instanceof onMessageReceiverListener){
            synchronized(uiWraplisteners){
                 // A listener already wrapped is only logged, so one listener never gets two
                 // wrappers.
                 boolean containKey = uiWraplisteners.containsKey(listener);
                if(!containKey){
                    WrapImessage wrapImessage = new WrapImessage((onMessageReceiverListener) listener);
                    wrapImessage.notready();
                    Collection<T> lis = getOrCreateUIListeners(clazz);
                    synchronized (lis) {
                        // The wrapper, not the listener itself, goes into the class's list.
                        lis.add((T) wrapImessage);
                    }
                    uiWraplisteners.put(listener, wrapImessage);
                    Log.i(getClass().toString(),"addListener wrapImessage "+getManagers( onWrapImessageListener .class).size()+" listenerClass "+listener.getClass().toString());
                    // Each onWrapImessageListener manager receives the new wrapper while the
                    // uiWraplisteners lock is still held.
                    Iterator<onWrapImessageListener> iterator = getManagers( onWrapImessageListener .class ).iterator();
                    while(iterator.hasNext()){
                        final onWrapImessageListener wrapImessageListener = iterator.next();
                        Log.i(getClass().toString(),"onWrapClass "+wrapImessageListener.getClass());
                        wrapImessageListener.onLoadWrapImessage(wrapImessage);
                    }

                }else{

                    Log.i(getClass().toString(),"cannot addListener because key already defined "+listener.getClass().toString());
                }

            }
        }else{
            Collection<T> lis = getOrCreateUIListeners(clazz);
            synchronized (lis){
                // Plain listeners are added once per class list, compared with equals.
                if(!lis.contains(listener)){
                    lis.add(listener);
                }
                Log.i(getClass().toString(),"addListener "+lis.size()+" "+clazz.getClass().toString()+" "+listener.getClass());
            }


        }

    }
    /**
     * Same flow as addUIListener but with a HandlerTimerWrapMessage built with the delay; other
     * listeners and already wrapped ones are dropped without a log.
     */
    public <T extends BaseUIListener> void addUIListenerWithDelay(Class<T> clazz, T listener,int delay){
        if(listener instanceof onMessageReceiverListener){
            synchronized(uiWraplisteners){
                boolean containKey = uiWraplisteners.containsKey(listener);
                if(!containKey){
                    HandlerTimerWrapMessage wrapImessage = new HandlerTimerWrapMessage((onMessageReceiverListener) listener,delay);
                    wrapImessage.notready();
                    Collection<T> lis = getOrCreateUIListeners(clazz);
                    synchronized (lis) {
                        lis.add((T) wrapImessage);
                    }
                    uiWraplisteners.put(listener, wrapImessage);
                    Iterator<onWrapImessageListener> iterator = getManagers( onWrapImessageListener .class ).iterator();
                    while(iterator.hasNext()){
                        final onWrapImessageListener wrapImessageListener = iterator.next();
                        wrapImessageListener.onLoadWrapImessage(wrapImessage);
                    }

                }
            }
        }

    }

    public <T extends BaseUIListener> void removeUIListener(Class<T> clazz, T listener) {
        if(listener instanceof onMessageReceiverListener){
            synchronized(uiWraplisteners){
                BaseUIListener removeListener=null,wrapImessageListener = null;
                boolean containsKey = uiWraplisteners.containsKey(listener);
                if(containsKey){
                    // The wrapper is looked up from the original listener, because the list holds
                    // the wrapper and not the listener.
                    wrapImessageListener =  uiWraplisteners.get(listener);
                    removeListener = wrapImessageListener;
                    Collection<?   > lis =  getOrCreateUIListeners(clazz);
                    if(wrapImessageListener instanceof HandlerTimerWrapMessage){
                        HandlerTimerWrapMessage w = (HandlerTimerWrapMessage) wrapImessageListener;
                        // A timed wrapper's timer is stopped before the wrapper leaves the list.
                        w.setstopTimer();
                    }
                    uiWraplisteners.remove(listener);

                    Log.i(getClass().toString(),"removeUIListener wrapImessage "+uiWraplisteners.size()+":for_cls:"+clazz.getCanonicalName());
                    if(lis!=null && removeListener!=null) {
                        synchronized (lis) {
                            lis.remove(removeListener);
                        }
                    }
                }

            }
        }else{
            // Removal compares with equals; a listener that is absent changes nothing, though an
            // empty list for clazz may be created.
            Collection<T> lis = getOrCreateUIListeners(clazz);
            synchronized (lis){
                lis.remove(listener);
            }


        }
    }



    protected void Log(String message){
        // Logs at debug level under the runtime class name only while LOGENABLED is true.
        if (LOGENABLED)
            Log.d(getClass().toString(),message);
    }

    @Override
    public void onClose() {
        LogManager.i(getClass().toString(),"onCloseApp");
        // Forwards the close to every manager implementing onCloseApplication; nothing is
        // forwarded while closed is set.
        Collection<onCloseApplication> list = getManagers(onCloseApplication.class);
        for (onCloseApplication childApplication : list) {
            childApplication.onClose();
        }
    }
}
