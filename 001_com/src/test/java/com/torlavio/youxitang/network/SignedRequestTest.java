/*
 * Checks the Retrofit path through CommonModelImpl against the stub backend. A signed request
 * comes back decoded as Result<AgreementBean>. A request made while the server clock is an hour
 * ahead fails with SIG_CHECK_EXPIRED, and the request after it passes. The Gson converter, called
 * directly without any network, turns error codes in a body into ApiErrorType values.
 */
package com.torlavio.youxitang.network;

import com.evvenix.net.GsonProvider;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.converter.GsonConverterFactory;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.google.gson.reflect.TypeToken;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.home.entity.AgreementBean;
import com.torlavio.youxitang.network.common.CommonModelImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a started backend; no session is needed for the agreement call.
        server = Backend.start();
    }

    @Test
    public void retrofitRequestIsSignedAndComesBackAsBean() {
        // blockingFirst waits for the first emission, so the test runs the call synchronously.
        Result<AgreementBean> result = CommonModelImpl.INSTANCE.getNewAgreement().blockingFirst();

        assertEquals(200, result.getCode());
        assertEquals("隐私政策更新", result.getData().getTitle());
        // The version is compared as a long, 2L.
        assertEquals(2L, result.getData().getVersion());
    }

    @Test
    public void staleTimeIsExpiredAndTheServerTimeMakesTheNextRequestPass() {
        // The server now runs 3600 seconds ahead, so the app's request time looks stale to it.
        server.clockOffset = 3600;
        try {
            CommonModelImpl.INSTANCE.getNewAgreement().blockingFirst();
            fail("a stale request passed");
        } catch (ApiException e) {
            assertEquals(ApiErrorType.SIG_CHECK_EXPIRED, e.getErrorType());
        }

        // The clock is not touched between the calls. The retry passing shows the failed exchange
        // left the app with the server's time.
        assertEquals(200, CommonModelImpl.INSTANCE.getNewAgreement().blockingFirst().getCode());
    }

    @Test
    public void converterMapsCodesToErrorTypes() throws Exception {
        // Code 1020 maps to SIG_CHECK_WRONG, while 500 falls through to ERROR_OTHER.
        assertEquals(ApiErrorType.SIG_CHECK_WRONG, errorOf("{\"code\":1020,\"message\":\"sign\"}"));
        assertEquals(ApiErrorType.ERROR_OTHER, errorOf("{\"code\":500,\"message\":\"other\"}"));
    }

    /**
     * Builds the response converter for Result<AgreementBean> with no Retrofit instance and feeds
     * it the JSON body. It returns the error type of the ApiException raised, and fails if the
     * body converts cleanly.
     */
    private ApiErrorType errorOf(String body) throws Exception {
        try {
            GsonConverterFactory.create(GsonProvider.getGson())
                    .responseBodyConverter(new TypeToken<Result<AgreementBean>>() { }.getType(), new Annotation[0], null)
                    .convert(ResponseBody.create(MediaType.parse("application/json"), body));
        } catch (ApiException e) {
            return e.getErrorType();
        }
        throw new AssertionError("no error for " + body);
    }
}
