/*
 * Runs one speech recognition pass as soon as it is created and returns its outcome to the caller.
 * onCreate shows a listening label and starts the recognizer with this activity as its listener;
 * onResults or onError then sets the result and finishes. The remaining listener callbacks do
 * nothing, and onDestroy releases the recognizer made in onCreate.
 */
package com.talnolix.HyunDaiDutyFreeShop.china;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Listens once with the platform speech recognizer. The best match comes back with RESULT_OK in
 * the "SpeechResult" extra; an error or no match finishes with RESULT_CANCELED.
 */
public class ActivityMiniRecog extends Activity implements RecognitionListener {
    private SpeechRecognizer recognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView listening = new TextView(this);
        listening.setText(R.string.speech_listening);
        setContentView(listening);

        // The recognizer reports back through the RecognitionListener methods of this same
        // activity, so no separate listener object is kept.
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        recognizer.startListening(intent);
    }

    @Override
    protected void onDestroy() {
        // The recognizer is created unconditionally in onCreate, so it is non-null here;
        // destroying it ends its tie to the recognition service.
        recognizer.destroy();
        super.onDestroy();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The recognizer orders matches most likely first, so only entry 0 is returned: for
        // ["perfume", "perfumes"] the caller gets "perfume".
        if (matches == null || matches.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("SpeechResult", matches.get(0)));
        }
        finish();
    }

    @Override
    public void onError(int error) {
        // Every error code, including no match or a timeout, ends with the same cancelled result
        // and no extra.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
