/*
 * Previews a recorded video from the navigation arguments, lets the user play, pause and seek it,
 * and reports whether to submit or retake. onCreateView reads the arguments and then binds the
 * views and player listeners. The player's prepared callback starts a one-second main-thread tick
 * that moves the seek bar and time text, and the retake and submit buttons and onDestroyView stop
 * it. The outcome goes back as a fragment result under "video_preview", holding either retake=true
 * or the file URI, before the back stack is popped. A passed OTP is shown unless it is empty or
 * its type is "otp_none".
 */
package com.camera.in.mycamera.mlkit.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.navigation.NavArgsLazy;

import action.VideoPreviewArgs;

import in.torvenor.sdk.R;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.navigation.fragment.NavHostFragment;

import utils.TimeUtils;

public final class TorvenorVideoPreviewFragment extends Fragment {
    private ImageView imagePreview;
    private ImageView playIcon;
    private TextView retakeVideo;
    private TextView submitVideo;
    private VideoView videoView;
    private SeekBar playerSeekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private LinearLayout otpLayout;
    private TextView prevOtpText;
    private Uri filePath;
    private String otp;
    private String otpType;
    /**
     * Playback position and length in milliseconds, as VideoView returns them. They are cast to
     * long for the time text and to int for the seek bar, so the bar's range runs from 0 to the
     * duration in ms.
     */
    private double currentPosition;
    private double duration;
    /**
     * Set, together with runnable, only by startProgressTracking when the video is prepared, and
     * null until then, which stopProgressTracking checks for.
     */
    public Handler handler;
    public Runnable runnable;

    /**
     * The arguments are read from this fragment's argument bundle through ArgumentsSupplier the
     * first time getArgs() is called, not when the fragment is constructed.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(VideoPreviewArgs.class), new ArgumentsSupplier(this));


    /**
     * Needs a host that is an AppCompatActivity, or the cast or the null check throws. Arguments
     * are loaded before bindViews because bindViews reads otp to decide on the OTP row, and
     * setupVideo reads filePath as the video source.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        Intrinsics.checkNotNull(activity);
        final View view=inflater.inflate(R.layout.fragment_video_preview, container, false);
        loadArguments();
        Intrinsics.checkNotNullExpressionValue(view, "view");
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticks read this view's player and texts, so they end with the view, however it is
        // left; the next view's prepare starts them again.
        stopProgressTracking();
    }

    /**
     * The first getArgs call builds VideoPreviewArgs from the fragment's bundle, and it throws
     * here if the fragment was created without arguments.
     */
    private void loadArguments() {
        filePath=getArgs().getFileUri();
        otp=getArgs().getOtp();
        otpType=getArgs().getOtpType();
    }
    private void bindViews(final View view){
        View view2 = view.findViewById(R.id.imagePreview);
        Intrinsics.checkNotNullExpressionValue(view2, "view.findViewById(R.id.imagePreview)");
        imagePreview=(ImageView) view2;

        View view3 = view.findViewById(R.id.imagePlay);
        Intrinsics.checkNotNullExpressionValue(view3, "view.findViewById(R.id.imagePlay)");
        playIcon=(ImageView) view3;

        View view4 = view.findViewById(R.id.retake_video);
        Intrinsics.checkNotNullExpressionValue(view4, "view.findViewById(R.id.retake_video)");
        retakeVideo=(TextView) view4;

        View view5 = view.findViewById(R.id.submit_video);
        Intrinsics.checkNotNullExpressionValue(view5, "view.findViewById(R.id.submit_video)");
        submitVideo=(TextView) view5;

        View view6 = view.findViewById(R.id.video_view);
        Intrinsics.checkNotNullExpressionValue(view6, "view.findViewById(R.id.video_view)");
        videoView=(VideoView) view6;

        View view7 = view.findViewById(R.id.player_seekbar);
        Intrinsics.checkNotNullExpressionValue(view7, "view.findViewById(R.id.player_seekbar)");
        playerSeekBar=(SeekBar) view7;

        View view8 = view.findViewById(R.id.txt_current_time);
        Intrinsics.checkNotNullExpressionValue(view8, "view.findViewById(R.id.txt_current_time)");
        currentTimeText=(TextView) view8;


        View view9 = view.findViewById(R.id.txt_total_time);
        Intrinsics.checkNotNullExpressionValue(view9, "view.findViewById(R.id.txt_total_time)");
        totalTimeText=(TextView) view9;

        View layoutProgress=  view.findViewById(R.id.layout_progress);
        Intrinsics.checkNotNullExpressionValue(layoutProgress, "view.findViewById(R.id.layout_progress)");

        View view10= view.findViewById(R.id.txt_prev_otp);
        Intrinsics.checkNotNullExpressionValue(view10, "view.findViewById(R.id.txt_prev_otp_acme)");
        prevOtpText=(TextView) view10;

        View view11= view.findViewById(R.id.lnr_prev_otp);
        Intrinsics.checkNotNullExpressionValue(view11, "view.findViewById(R.id.acme_lnr_prev_otp)");
        otpLayout=(LinearLayout) view11;

        // The OTP row starts hidden each time a view is bound, so it appears only when the check
        // below passes.
        otpLayout.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);
        // Intrinsics.areEqual accepts a null otpType, so an OTP with no type is still shown. For
        // example, otp "4821" with type "otp_none" stays hidden, while the same otp with any other
        // type shows "OTP 4821".
        if(otp!=null && otp.length() > 0 && !(Intrinsics.areEqual(otpType,"otp_none")) ){
            otpLayout.setVisibility(View.VISIBLE);
            prevOtpText.setText("OTP "+otp);
        }

        // Setting the source here starts preparation for each newly bound view, and tracking
        // begins only once that preparation reports back.
        setupVideo();


        retakeVideo.setOnClickListener(view12 -> {
            stopProgressTracking();
            // The previous destination's listener for "video_preview" gets retake=true, and
            // popping the back stack then returns the user to it.
            FragmentKt.setFragmentResult(this, "video_preview", BundleKt.bundleOf(TuplesKt.to("retake", true)));
            NavHostFragment.findNavController(TorvenorVideoPreviewFragment.this).popBackStack();
        });
        playIcon.setOnClickListener(view13 -> {
            togglePlayback();
        });
        submitVideo.setOnClickListener(view14 -> {
            stopProgressTracking();
            // The URI is re-read from the arguments rather than from filePath, but both come from
            // the same VideoPreviewArgs, so the value sent is the file being previewed.
            FragmentKt.setFragmentResult(this, "video_preview", BundleKt.bundleOf(TuplesKt.to("fileUri", getArgs().getFileUri())));
            NavHostFragment.findNavController(TorvenorVideoPreviewFragment.this).popBackStack();

        });

    }

    /**
     * NavArgsLazy caches the built VideoPreviewArgs after the first call, so the repeated calls in
     * this class reuse it.
     */
    public final VideoPreviewArgs getArgs() {
       return (VideoPreviewArgs) navArgs.getValue();
    }

    public final double getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Throws UninitializedPropertyAccessException until startProgressTracking has set the handler,
     * that is, before the video is prepared. The return after the throw is never reached.
     */
    public final Handler getHandler() {
        Handler handler = this.handler;
        if (handler != null) {
            return handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("handler");
        return null;
    }

    /**
     * Same contract as getHandler: the runnable exists only after startProgressTracking has run.
     */
    public final Runnable getRunnable() {
        Runnable runnable = this.runnable;
        if (runnable != null) {
            return runnable;
        }
        Intrinsics.throwUninitializedPropertyAccessException("runnable");
        return null;
    }

    /**
     * The URI is set first, then completion resets the play icon and preparation starts progress
     * tracking. Each field check throws UninitializedPropertyAccessException if bindViews has not
     * set that view, and filePath must already be loaded by loadArguments.
     */
    public final void setupVideo() {
        VideoView videoView = this.videoView;
        Uri uri = null;
        if (videoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView = null;
        }
        Uri uri2 = this.filePath;
        if (uri2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filePath");
        } else {
            uri = uri2;
        }
        videoView.setVideoURI(uri);
        VideoView videoView2 = this.videoView;
        if (videoView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView2 = null;
        }
        videoView2.setOnCompletionListener(p0 -> onVideoCompleted(TorvenorVideoPreviewFragment.this, p0));
        VideoView videoView3 = this.videoView;
        if (videoView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView3 = null;
        }
        videoView3.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    public final void onPrepared(MediaPlayer player) {
                        onVideoPrepared(TorvenorVideoPreviewFragment.this, player);
                    }
                });
    }

    /**
     * Runs from the prepared callback because VideoView reports a usable duration only once it is
     * prepared. For example, a 65000 ms clip sets the seek bar max to 65000 and the total time
     * text to the formatter's rendering of 65000, and the first tick is posted one second later.
     */
    public final void startProgressTracking() {
        VideoView videoView = this.videoView;
        if (videoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView = null;
        }
        currentPosition = videoView.getCurrentPosition();
        VideoView videoView2 = this.videoView;
        if (videoView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView2 = null;
        }
        duration = videoView2.getDuration();
        TextView textView = this.totalTimeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txt_total_time");
            textView = null;
        }
        TimeUtils.TimeFormatter timeFormatter = TimeUtils.formatter;
        textView.setText(timeFormatter.format((long) duration));
        TextView textView2 = this.currentTimeText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txt_current_time");
            textView2 = null;
        }
        textView2.setText(timeFormatter.format((long) currentPosition));
        SeekBar seekBar = this.playerSeekBar;
        if (seekBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player_seekbar");
            seekBar = null;
        }
        seekBar.setMax((int) duration);
        setHandler(new Handler(Looper.getMainLooper()));
        // Each tick reads the player position, moves the seek bar thumb and the current-time text
        // to it, then reposts itself one second later. It continues until its callbacks are
        // removed from the handler.
        setRunnable(new Runnable() {
            public void run() {
                try {
                    TorvenorVideoPreviewFragment torvenorVideoPreviewFragment = TorvenorVideoPreviewFragment.this;
                    VideoView videoView3 = torvenorVideoPreviewFragment.videoView;
                    TextView textView;
                    if (videoView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("video_view");
                        videoView3 = null;
                    }
                    torvenorVideoPreviewFragment.setCurrentPosition(videoView3.getCurrentPosition());
                    SeekBar seekBar = TorvenorVideoPreviewFragment.this.playerSeekBar;
                    if (seekBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("player_seekbar");
                        seekBar = null;
                    }
                    seekBar.setProgress((int) TorvenorVideoPreviewFragment.this.currentPosition);
                    TextView textView2 = TorvenorVideoPreviewFragment.this.currentTimeText;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txt_current_time");
                        textView = null;
                    } else {
                        textView = textView2;
                    }
                    textView.setText(TimeUtils.formatter.format((long) TorvenorVideoPreviewFragment.this.currentPosition));
                    // The repost is the last step in the try block, so an IllegalStateException
                    // earlier in the tick is printed and ends the ticking until the next prepare.
                    TorvenorVideoPreviewFragment.this.getHandler().postDelayed(this, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        getHandler().postDelayed(getRunnable(), 1000);
        SeekBar seekBar2 = this.playerSeekBar;
        if (seekBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("player_seekbar");
            seekBar2 = null;
        }
        // Only releasing a drag seeks the player, so intermediate progress changes during a drag
        // do not each trigger a seek.
        seekBar2.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }


                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    }


                    // The seek bar range equals the duration in ms, so progress maps straight to a
                    // seek target: releasing the thumb at 30000 seeks to the 30-second mark.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                        TorvenorVideoPreviewFragment.this.setCurrentPosition((double) seekBar.getProgress());
                        VideoView videoView3 = TorvenorVideoPreviewFragment.this.videoView;
                        if (videoView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("video_view");
                            videoView3 = null;
                        }
                        videoView3.seekTo((int) TorvenorVideoPreviewFragment.this.currentPosition);
                    }
                });
    }

    /**
     * The branch is chosen by asking the player whether it is playing, not by any stored flag.
     * Pausing shows ic_play and starting shows ic_pause, so the icon names what the next tap will
     * do.
     */
    public final void togglePlayback() {
        VideoView videoView = this.videoView;
        ImageView imageView = null;
        if (videoView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView = null;
        }
        if (videoView.isPlaying()) {
            VideoView videoView2 = this.videoView;
            if (videoView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("video_view");
                videoView2 = null;
            }
            videoView2.pause();
            ImageView imageView2 = this.playIcon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imagePlay");
            } else {
                imageView = imageView2;
            }
            imageView.setImageResource(R.drawable.ic_play);
            return;
        }
        VideoView videoView3 = this.videoView;
        if (videoView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("video_view");
            videoView3 = null;
        }
        videoView3.start();
        ImageView imageView3 = this.playIcon;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePlay");
        } else {
            imageView = imageView3;
        }
        imageView.setImageResource(R.drawable.ic_pause);
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending post on this handler, which here
     * carries only the tick, so no further tick runs.
     */
    public final void stopProgressTracking() {
        // The handler only exists once the video has been prepared.
        if (handler != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }


    /**
     * When playback ends, the icon is reset to ic_play so that the next tap goes through the start
     * branch of togglePlayback.
     */
    private static void onVideoCompleted(final TorvenorVideoPreviewFragment this$0, final MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ImageView imageView = this$0.playIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imagePlay");
            imageView = null;
        }
        imageView.setImageResource(R.drawable.ic_play);
    }

    /**
     * Preparation is the first point at which position and duration can be read, so tracking
     * starts here and not in setupVideo.
     */
    private static void onVideoPrepared(final TorvenorVideoPreviewFragment this$0, final MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startProgressTracking();
    }


    public final void setCurrentPosition(final double d) {
        this.currentPosition = d;
    }




    /**
     * A null handler is rejected, so once it is set, getHandler keeps returning a non-null value.
     */
    public final void setHandler(final Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "<set-?>");
        this.handler = handler;
    }

    public final void setRunnable(final Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "<set-?>");
        this.runnable = runnable;
    }
}
