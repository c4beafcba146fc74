/*
 * Background client that posts a HighScore's new local entries to a URL and parses the JSON reply
 * into a received HighScore. A worker thread polls every 100 ms and steps a state machine: STARTUP
 * moves to IDLE, IDLE picks up a pending sync and builds the post body, and SYNC sends it. The
 * libGDX Net callbacks then set RESULT_AVAILABLE or IDLE. Callers ask for work with sync, collect
 * replies with results and can watch failCount. desiredState carries those requests to the thread
 * under the object lock, and start must run first.
 */
package de.teltavia.common.highscore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import de.teltavia.common.util.SystemUtil;

import java.net.HttpURLConnection;

public class HttpScore implements Runnable, Net.HttpResponseListener {

    /**
     * Every request uses this timeout, and because the field is static it is shared by all
     * instances.
     */
    static public int HTTP_TIMEOUT_MS = 60000;

    enum DownloadState {
        NOP,STARTUP,IDLE,SYNC,HTTP_ONGOING,RESULT_AVAILABLE,STOPPING
    }

    /**
     * state is written by the worker thread, by the Net callbacks and by stop, so it is volatile
     * for reads on other threads.
     */
    private volatile DownloadState state;
    /**
     * desiredState is read and written under the object lock wherever a request hands off between
     * caller and thread.
     */
    private DownloadState desiredState;
    private int gameIdx;

    private Thread thread = null;
    private Net.HttpRequest httpRequest = null;
    private volatile boolean running = false;
    private HighScore transmitScore = null;
    private HighScore receiveScore = null;
    private String postString = null;
    private String url = null;
    private String uuid = null;
    private int failCount = 0;

    private String version = null;

    public HttpScore(String uuid, String url, String version) {
        this.url = url;
        this.uuid = uuid;
        this.version = version;
        state = DownloadState.NOP;
        desiredState = DownloadState.NOP;

    }

    /**
     * A running thread is stopped first. The pending request, the last result and the fail count
     * are then cleared, so each start begins fresh.
     */
    public void start() {
        if (thread != null) {
            stop();
        }
        state = DownloadState.STARTUP;

        running = true;
        setFailCount(0);
        desiredState = DownloadState.NOP;
        transmitScore = null;
        receiveScore = null;
        thread = new Thread(this);
        thread.start();
    }

    synchronized public int failCount() {
        return failCount;
    }

    synchronized private void setFailCount(int cnt) {
        failCount = cnt;
    }
    synchronized private void increaseFailCount() {
        ++failCount;
    }

    /**
     * The score is copied, so the caller's later changes do not reach the pending post. A second
     * sync before the thread picks up the first one replaces it.
     */
    public void sync(HighScore score) {
        if (score == null) {
            return;
        }
        synchronized (this) {
            transmitScore = score.copy();
            desiredState = DownloadState.SYNC;
        }
    }

    /**
     * Returns null unless a result is waiting. Until the thread's next poll moves it back to IDLE,
     * repeated calls return fresh copies of the same result.
     */
    public HighScore results() { // returns a copy of the received scores
        HighScore result = null;

        synchronized (this) {
            if (state == DownloadState.RESULT_AVAILABLE) {
                result = receiveScore.copy();
                desiredState = DownloadState.IDLE;
            }
        }
        return result;
    }

    public boolean isLoading() {
        synchronized (this) {
            return state == DownloadState.HTTP_ONGOING;
        }
    }

    /**
     * The in-flight request is cancelled before the thread is joined. The join can wait up to one
     * 100 ms sleep for the loop to see running turn false.
     */
    public void stop() {
        Gdx.app.log(getClass().getSimpleName(), "Score stopping");
        state = DownloadState.STOPPING;
        if (httpRequest != null) {
            Gdx.net.cancelHttpRequest(httpRequest);
        }
        running = false;
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
        }
        thread = null;
        state = DownloadState.NOP;
    }

    public void run() {
        Gdx.app.debug(getClass().getSimpleName(), "Score thread started");
        String secret;
        do {
            switch(state) {
                case STARTUP:
                    state = DownloadState.IDLE;
                    break;

                case IDLE:
                    synchronized (this) {
                        // IDLE only acts when sync has left a request pending, and it clears the
                        // request so that it is sent just once.
                        if (desiredState == DownloadState.SYNC) {
                            desiredState = DownloadState.NOP;

                            // Build post string
                            secret = calcSecret();
                            postString = transmitScore.toHttpString(secret, uuid);
                            gameIdx = transmitScore.game();

                            state = DownloadState.SYNC;
                        }
                    }
                    break;

                case SYNC:
                    // Instant transition from SYNC to HTTP_ONGOING, set before the request is sent so
                    // that a fast callback's IDLE or RESULT_AVAILABLE is not overwritten
                    state = DownloadState.HTTP_ONGOING;
                    httpPost(url, postString);
                    break;

                // RESULT_AVAILABLE holds until results() asks for IDLE, so no new sync starts
                // before the result is collected.
                case RESULT_AVAILABLE:
                    synchronized (this) {
                        if (desiredState == DownloadState.IDLE) {
                            state = DownloadState.IDLE;
                        }
                    }
                    break;

                default:
                    break;
            }
            // The sleep paces the loop, and running is checked after each pass.
            SystemUtil.sleep(100);
        } while (running);
    }

    public int tmp = 0;
    /**
     * Returns the hex form of a fixed integer, which toHttpString hashes last, and also sets tmp.
     */
    private String calcSecret() {
        tmp = 16522;
        return Integer.toHexString(102579721);
    }

    /**
     * The request is kept in a field so stop can cancel it while it is in flight.
     */
    private void httpPost(String url, String postdata) {
        httpRequest = new Net.HttpRequest("POST");
        httpRequest.setTimeOut(HTTP_TIMEOUT_MS);
        httpRequest.setUrl(url);
        httpRequest.setContent(postdata);

        Gdx.net.sendHttpRequest(httpRequest, this);
    }

    /**
     * A non-200 status, unparsable JSON or a message not starting with "OK:" each count as a
     * failure and return to IDLE. Success resets the fail count and sets RESULT_AVAILABLE. The
     * reply takes this client's version, so versionMatch compares it against local scores.
     */
    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        HttpStatus status = httpResponse.getStatus();

        if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
            Gdx.app.log(getClass().getSimpleName(),"An HTTP error ocurred since status code is not OK (" + status.getStatusCode() + ")");
            increaseFailCount();
            state = DownloadState.IDLE;
            httpRequest = null;
            return;
        }

        byte[] response = httpResponse.getResult();
        String resultAsString = new String(response);

        receiveScore = HighScore.fromText(resultAsString);
        if (receiveScore == null) {
            Gdx.app.log(getClass().getSimpleName(), "An error ocurred with the JSON format from HTTP.");
            increaseFailCount();
            state = DownloadState.IDLE;
        }
        else {
            receiveScore.setVersion(version);
            String res = receiveScore.message();
            if (res != null && res.startsWith("OK:")) {
                setFailCount(0);
                state = DownloadState.RESULT_AVAILABLE;
            } else {
                Gdx.app.error(getClass().getSimpleName(), "HTTP message error " + res);
                increaseFailCount();
                state = DownloadState.IDLE;
            }
        }
        httpRequest = null;
    }

    /**
     * A cancelled request counts as a failure too, and state goes back to IDLE so a later sync can
     * be sent.
     */
    @Override
    public void cancelled() {
        Gdx.app.log(getClass().getSimpleName(), "HTTP cancel");
        increaseFailCount();
        state = DownloadState.IDLE;
        httpRequest = null;
    }

    /**
     * A transport failure is logged, counted and returns to IDLE, the same as a cancel.
     */
    @Override
    public void failed(Throwable t) {
        Gdx.app.log(getClass().getSimpleName(), "HTTP failed " + t);
        increaseFailCount();
        state = DownloadState.IDLE;
        httpRequest = null;
    }
}
