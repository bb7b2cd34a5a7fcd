/*
 * Lazily looks up the CameraX process camera provider and publishes it through LiveData owned by
 * an application-scoped view model. The first getCameraProvider call creates the live data and
 * starts the asynchronous lookup, and later calls return that same object without starting
 * another. When the future completes, its listener runs on the main executor, which setValue
 * requires. On any failure the live data stays empty, so observers are simply never notified.
 */
package app.facedetection;

import android.app.Application;
import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class CameraProviderViewModel extends AndroidViewModel {
    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public CameraProviderViewModel(Application application) {
        super(application);
    }

    private void onProviderFutureReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            // get() does not block here because this runs only from the listener, after the future
            // has completed; exceptions are printed and leave the value unset.
            this.cameraProviderLiveData.setValue(cameraProviderFuture.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public LiveData<ProcessCameraProvider> getCameraProvider() {
        if (this.cameraProviderLiveData == null) {
            this.cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
            try {
                cameraProviderFuture = ProcessCameraProvider.getInstance(this.getApplication());
            } catch (IllegalStateException e) {
                // CameraX finds no camera implementation configured (no camera-camera2 metadata in
                // the host's manifest): the live data never receives a provider, as on failure.
                Log.e("CameraProviderViewModel", "CameraX is not available: " + e.getMessage());
                return this.cameraProviderLiveData;
            }
            // Capturing the local future in the lambda lets the callback read the result that this
            // very lookup produced.
            cameraProviderFuture.addListener(() -> onProviderFutureReady(cameraProviderFuture), ContextCompat.getMainExecutor(this.getApplication()));
        }

        return this.cameraProviderLiveData;
    }
}
