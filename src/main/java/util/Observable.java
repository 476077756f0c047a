package util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds a value and hands it to its observers when notifyObservers() is called. */
public class Observable<T> {
    public T value;
    public final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers() {
        for (Observer<T> observer : observers) {
            observer.onChanged(value);
        }
    }

    public interface Observer<T> {
        void onChanged(T value);
    }
}
