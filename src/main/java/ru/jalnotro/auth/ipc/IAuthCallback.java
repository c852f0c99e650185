/*
 * A binder interface whose Stub receives onAuthResult transactions in this process, while Proxy
 * sends them to a remote binder. asInterface returns the local object when the binder belongs to
 * this process and a Proxy otherwise. Both sides use the same parcel layout: the interface token,
 * an int presence flag, then the AuthResult when the flag is 1.
 */
package ru.jalnotro.auth.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ru.jalnotro.auth.ipc.entity.AuthResult;

/**
 * One-way callback that the store app's sign-in service answers IAuthService.startAuth through.
 */
public interface IAuthCallback extends IInterface {
    String DESCRIPTOR = "ru.jalnotro.auth.ipc.IAuthCallback";

    void onAuthResult(AuthResult result) throws RemoteException;

    abstract class Stub extends Binder implements IAuthCallback {
        /**
         * Both sides must use the same transaction code for this method.
         */
        static final int TRANSACTION_onAuthResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it for callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAuthCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the object itself, and calls skip parceling.
            if (local instanceof IAuthCallback) return (IAuthCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Binder's interface query is answered with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAuthResult:
                    // enforceInterface throws a SecurityException when the token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Flag 0 gives null; flag 1 reads an AuthResult from the rest of the parcel,
                    // matching what Proxy writes.
                    onAuthResult(data.readInt() != 0 ? AuthResult.CREATOR.createFromParcel(data) : null);
                    // No reply is written, because the proxy sends the call one-way with no reply
                    // parcel.
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAuthCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAuthResult(AuthResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote side.
                    remote.transact(TRANSACTION_onAuthResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
