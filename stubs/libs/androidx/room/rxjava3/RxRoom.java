/*
 * Stand-in for androidx.room:room-rxjava3 (androidx.room.rxjava3), not served by any registry here:
 * the Flowable that Room's generated DAO code returns for a query. It runs the query on
 * subscription and again after every change to one of the tables (Room's InvalidationTracker), on
 * the database's query (or transaction) executor; a null result (no row) emits nothing.
 * Room's compiler also looks for this class to accept RxJava 3 return types.
 */
package androidx.room.rxjava3;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Holds only createFlowable; the library's RxRoom also has createObservable and createSingle,
 * which Room's generated code calls for DAO methods returning Observable or Single.
 */
public final class RxRoom {

    /** The item a table-change signal carries. */
    private static final Object NOTHING = new Object();

    private RxRoom() {
    }

    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull RoomDatabase database,
            boolean inTransaction, @NonNull String[] tableNames, @NonNull Callable<T> callable) {
        Executor executor = inTransaction
                ? database.getTransactionExecutor()
                : database.getQueryExecutor();
        Scheduler scheduler = Schedulers.from(executor);
        Maybe<T> query = Maybe.fromCallable(callable);
        return tableChanges(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(signal -> query);
    }

    /** One signal now and one after each invalidation of tableNames, latest-only when busy. */
    private static Flowable<Object> tableChanges(RoomDatabase database, String[] tableNames) {
        return Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(NOTHING);
                    }
                }
            };
            if (!emitter.isCancelled()) {
                database.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposable.fromAction(
                        () -> database.getInvalidationTracker().removeObserver(observer)));
            }
            if (!emitter.isCancelled()) {
                emitter.onNext(NOTHING);
            }
        }, BackpressureStrategy.LATEST);
    }
}
