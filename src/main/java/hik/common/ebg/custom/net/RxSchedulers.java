/*
 * Holds only a nested generic callback interface whose single method takes no arguments.
 */
package hik.common.ebg.custom.net;

public class RxSchedulers {

    public interface IOTask<T> {
        void doOnIOThread();
    }

}
