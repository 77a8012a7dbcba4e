/*
 * Looks up dalvik.system.VMRuntime by reflection once, in the constructor, and keeps its runtime
 * instance plus two methods that take a long size. trackAlloc and trackFree pass a size to those
 * methods, and each call also logs a shared counter and the caller's stack. If any lookup step
 * fails, all three reflective fields are nulled together, so later calls return false without
 * invoking anything.
 */
package com.zenrano.ilddinosaurs.BitmapHack;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class VMRuntimeHack {

    /**
     * Stays null unless every reflective step in the constructor succeeded; the tracking methods
     * check only this field before invoking.
     */
    private Object runtime = null;
    private Method trackAllocation = null;
    private Method trackFree = null;
    /**
     * Shared by all instances: trackAlloc decrements it and trackFree increments it, so a negative
     * value means more allocations than frees were reported.
     */
    private static int sCount = 0;

    public VMRuntimeHack() {
        boolean success;
        try {
            Class<?> cl =    Class.forName("dalvik.system.VMRuntime");
            //取得getRuntime方法
            Method getRt =
                    cl.getMethod("getRuntime", new Class<?>[0]);
            //调用getRuntime取得实例对象，没有参数
            runtime = getRt.invoke(null,new Object[0]);

            //取得trackAllocation方法的对象，名字:"trackExternalAllocation"
            trackAllocation = cl.getMethod("trackExternalAllocation",new Class<?>[] { long.class });
            //取得trackFree方法的对象，名字:"trackExternalFree"
            trackFree = cl.getMethod("trackExternalFree",new Class<?>[] { long.class });
            success = true;
        }
        catch(ClassNotFoundException cnfex) { success = false; }
        catch(SecurityException sex)        { success = false; }
        catch(NoSuchMethodException nsmex)  { success = false; }
        catch(IllegalArgumentException iaex){ success = false; }
        catch(IllegalAccessException          iaex) { success = false; }
        catch(InvocationTargetException itex) { success = false; }

        // Any failure resets all three fields together, so a partial lookup never leaves runtime
        // set alongside a null method.
        if(!success) {
            Log.i("ololo", "VMRuntime hack does not work!");
            runtime = null;
            trackAllocation = null;
            trackFree = null;
        }
    }

    public void printStackTrace(String tag) {
        StackTraceElement[] messages = Thread.currentThread().getStackTrace();
        // Starts at index 3, so the first three frames of the array are not logged; each remaining
        // frame becomes its own log line.
        for (int i = 3; i < messages.length; i++) {
            Log.i(tag, "\n" + messages[i].toString());
        }
    }

    public boolean trackAlloc(long size) {
        sCount--;
        Log.i("ololo", "alloc message with count = " + sCount);
        printStackTrace("ololo --------------alloc");

        // Defaults to true, so if the invoked method returns anything other than a Boolean, null
        // included, the call still reports success; only reflective errors give false.
        boolean result = true;

        if(runtime == null)
            result = false;
        else {
            try {
                Object res = trackAllocation.invoke(runtime,new Object[] { size });
                if(res instanceof Boolean)
                    result = (Boolean) res;
            }
            catch(IllegalArgumentException iaex){result = false;}
            catch(IllegalAccessException          iaex){result = false;}
            catch(InvocationTargetException itex) {result = false;}
        }

        return result;
    }

    public boolean trackFree(long size) {
        sCount++;
        Log.i("ololo", "free message with count = " + sCount);
        printStackTrace("ololo --------------free");

        boolean result = true;

        if(runtime == null)
            result = false;
        else {
            try {
                Object  res = trackFree.invoke(runtime,new Object[] { size });
                if(res instanceof Boolean)
                    result = (Boolean) res;
            }
            catch(IllegalArgumentException iaex){result = false;}
            catch(IllegalAccessException          iaex){result = false;}
            catch(InvocationTargetException itex) {result = false;}
        }

        return result;
    }
}
