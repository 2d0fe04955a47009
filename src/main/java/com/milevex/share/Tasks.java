/*
 * Describes a task runner and the tasks it takes. BaseTask carries the lifecycle: execute runs the
 * subclass's run and then calls onSuccess on each listener. Any exception on that path reaches the
 * listeners as an ApiException, and cancel flags the task and calls onCancel on the listeners
 * right away.
 */
package com.milevex.share;

import com.milevex.share.callback.Callback;
import com.milevex.share.exception2.ApiException;

import java.util.ArrayList;
import java.util.List;

public interface Tasks {
    void submit(Task task, String id, String what);

    boolean isAvailable();

    interface Task {
        void execute();
        void cancel();
        boolean isCancelled();
        void addListener(Callback l);
        void removeListener(Callback l);
    }

    abstract class BaseTask implements Task {
        private boolean cancelled;
        private List<Callback> listeners = new ArrayList<>();

        @Override
        public void execute() {
            try {
                // A cancelled task skips run and reports nothing here. Listeners were already told
                // through onCancel.
                if (!isCancelled()) {
                    run();
                    // Because this sits inside the try, an exception thrown by a listener's
                    // onSuccess also reaches notifyError, so listeners already told of success can
                    // then hear an error.
                    notifySuccess();
                }
            } catch (Exception e) {
                notifyError(e);
            }
        }

        @Override
        public void cancel() {
            // Nothing guards a second call, so each cancel notifies the listeners again, and
            // listeners added afterwards are never told.
            cancelled = true;
            notifyCancelled();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void addListener(Callback l) {
            listeners.add(l);
        }

        @Override
        public void removeListener(Callback l) {
            listeners.remove(l);
        }

        protected void notifySuccess() {
            for (Callback l : listeners) {
                // Success carries no result value.
                l.onSuccess(null);
            }
        }

        protected void notifyCancelled() {
            for (Callback l : listeners) {
                l.onCancel();
            }
        }

        protected void notifyError(Exception e) {
            for (Callback l : listeners) {
                l.onError(ApiException.fromThrowable(e));
            }
        }

        protected abstract void run();
    }
}
