/*
 * Keeps one live data per key in a process-wide singleton, where the key joins a tag with the
 * value class's canonical name, so senders and receivers meet by calling getLiveData with the same
 * tag and type. Each set or post raises a counter on that live data. observe wraps the observer so
 * it only gets values written after it subscribed, while observeRaw keeps LiveData's usual replay
 * of the current value. syncLastVersion reaches the same effect through reflection on LiveData's
 * private version fields.
 */
package com.brivolia.support.common.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 1、粘性事件
 * 2、非粘性事件
 * 3、在主线程去使用
 * */
public class LiveDataBus {

    public final ConcurrentHashMap<String, BusMutiableLiveData> busMap = new ConcurrentHashMap<>();

    public static final String KEY_PREFIX="LiveData:";

    public static class InstanceHolder{
        public static LiveDataBus instance = new LiveDataBus();
    }

    public static LiveDataBus getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * key : TAG
     * class : 发送的值的类型
     * */
    public final <T> String buildKey (String tag ,Class<T> clazz ){
        // No separator is added, so tag "login" with String.class gives
        // "LiveData:loginjava.lang.String", and a null class gives "LiveData:login".
        String KEY = KEY_PREFIX+tag;
        if (clazz!=null){
            KEY += clazz.getCanonicalName();
        }
        return KEY;
    }


    public<T> BusMutiableLiveData<T>  removeLiveData (String key){
        // The key is used as given, not passed through buildKey, so callers must pass the built
        // key to match an entry made by getLiveData; an absent key returns null.
        if (busMap.containsKey(key)){
            return busMap.remove(key);
        }
        return  null;
    }

    public void clearAll (){
        if (busMap!=null){
            busMap.clear();
        }
    }

    public<T> BusMutiableLiveData<T> getLiveData (String key, Class<T> type){
        key =buildKey(key,type);
        if (!busMap.containsKey(key)){
            // putIfAbsent keeps the first instance if two threads pass the check together, so both
            // get the same live data back.
            busMap.putIfAbsent(key,new BusMutiableLiveData());
        }
        return busMap.get(key);
    }


   public static class ObserverWrapper<T> implements Observer<T> {
       public final Observer<? super T> observer;

       public ObserverWrapper (BusMutiableLiveData liveData,Observer observer){
           this.liveData = liveData;
           this.observer = observer;
           // Starting from the current count drops the value LiveData replays on attach: at count
           // 3 the replay is skipped, and the next setValue makes it 4 and is delivered.
           this.lastVersion = BusMutiableLiveData.getVersion(liveData);
        }
       public int lastVersion = 0;
       public final BusMutiableLiveData liveData;
        @Override
        public void onChanged(T t) {
          // 只分发订阅之后产生的新数据
          if (lastVersion < BusMutiableLiveData.getVersion(liveData)){
              // Recording the count before forwarding stops a second delivery at the same count
              // from reaching the observer again.
              lastVersion = BusMutiableLiveData.getVersion(liveData);
              observer.onChanged(t);
          }
        }
    }

    public static class BusMutiableLiveData<T> extends MutableLiveData<T>{

        public static int getVersion(BusMutiableLiveData liveData){
            return liveData.version;
        }

        public final void syncLastVersion(Observer<? super T> observer){
            try {
                //super class 的一些方法或者属性 是private的 那么通过反射去获取
                //private的方法通过 declaredMethod
                //private的属性需要过 declaredField
                //然后需要 设置权限
                Field mObservers = LiveData.class.getDeclaredField("mObservers");
                mObservers.setAccessible(true);
                Object ob = mObservers.get(this);

                // The internal observer map's get returns an entry whose value is LiveData's
                // lifecycle wrapper for this observer.
                Method get = ob.getClass().getDeclaredMethod("get", Object.class);
                get.setAccessible(true);
                Object o =  get.invoke(ob,observer);
                Object observerWraper = null;
                if (o!=null && o instanceof Map.Entry) {
                    observerWraper = ((Map.Entry) o).getValue();
                }
                if(observerWraper==null){
                    // Raised when the observer is not registered here; the catch below prints it,
                    // and the method returns having changed nothing.
                    throw new NullPointerException("observerWraper is null!");
                }
                Field mLastVersion =
               observerWraper.getClass().getSuperclass().getDeclaredField("mLastVersion");
                mLastVersion.setAccessible(true);
                mLastVersion.get(observerWraper);


                Field mVersion = LiveData.class.getDeclaredField("mVersion");
                mVersion.setAccessible(true);
                Object lastobj = mVersion.get(this);
                // Copying mVersion into mLastVersion makes LiveData treat the current value as
                // already seen, so it is not replayed.
                mLastVersion.set(observerWraper,lastobj);
            }catch(Exception e){
                e.printStackTrace();
            }


        }


        /**数据版本，每次设值时递增*/
        public int version =0;
        private BusMutiableLiveData(){
            super();
        }

        public void observeRaw(LifecycleOwner owner , Observer observer){
            super.observe(owner,observer);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer observer) {
            super.observe(owner, new ObserverWrapper(this,observer));
        }

        @Override
        public void postValue(T value) {
            // The count rises on every call, including posts that LiveData later merges into one
            // delivery.
            version++;
            super.postValue(value);
        }

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }
    }
}
