/*
 * Binder contract between the SDK and the store app's sign-in service. Stub runs on the service
 * side and turns each incoming transaction into a call of getAuthData or startAuth. Proxy is what
 * asInterface returns for a binder from another process; it writes each call into a Parcel and
 * reads the reply. Both sides must agree on the interface token, the transaction codes and the
 * field order: appId, token and needRefresh as an int for getAuthData, then appId and the callback
 * binder for startAuth. A nullable AuthResult travels as a flag int, 1 followed by the parcel or 0
 * for null.
 */
package ru.jalnotro.auth.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ru.jalnotro.auth.ipc.entity.AuthResult;

/**
 * The store app's sign-in service, bound through the action ru.jalnotro.auth.ipc.REMOTE_AUTH.
 */
public interface IAuthService extends IInterface {
    String DESCRIPTOR = "ru.jalnotro.auth.ipc.IAuthService";

    /** The signed-in user of the store app for appId; needRefresh asks for a new token. */
    AuthResult getAuthData(String appId, String token, boolean needRefresh) throws RemoteException;

    /** Runs the store's sign-in and answers through callback. */
    void startAuth(String appId, IAuthCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAuthService {
        /**
         * The codes are compared across processes, so both sides must number the methods the same
         * way; a mismatch dispatches to the wrong method or to the default branch.
         */
        static final int TRANSACTION_getAuthData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startAuth = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the stub lets queryLocalInterface find it, so a caller in the same
            // process gets the object itself and nothing is parceled.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAuthService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAuthService) return (IAuthService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAuthData: {
                    // Reads the token the Proxy wrote first; a different descriptor throws before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, which matches the write order
                    // appId, token, flag; any nonzero int means true.
                    AuthResult result = getAuthData(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    if (result == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                case TRANSACTION_startAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    startAuth(data.readString(), IAuthCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAuthService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public AuthResult getAuthData(String appId, String token, boolean needRefresh) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(token);
                    data.writeInt(needRefresh ? 1 : 0);
                    remote.transact(TRANSACTION_getAuthData, data, reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException, before
                    // the result flag is read.
                    reply.readException();
                    return reply.readInt() != 0 ? AuthResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startAuth(String appId, IAuthCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_startAuth, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
