/*
 * Shared broadcaster: getInstance lazily creates one instance under double-checked locking, and
 * notifyListeners calls every registered listener, in registration order, with the same flag.
 */
package com.torlavio.youxitang.detail.event;

import java.util.ArrayList;
import java.util.List;

public class ChangeNotifier {
    private static ChangeNotifier instance;
    private List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public static ChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (ChangeNotifier.class) {
                if (instance == null) {
                    instance = new ChangeNotifier();
                }
            }
        }
        return instance;
    }

    public void addListener(ChangeListener listener) {
        // Duplicates are kept, so a listener added twice receives each flag twice.
        listeners.add(listener);
    }

    public void notifyListeners(String flag){
        for (ChangeListener listener : listeners) {
            listener.onChanged(flag);
        }
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

}
