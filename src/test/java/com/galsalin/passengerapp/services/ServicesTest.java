package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PassengerServer;

/**
 * Starts each service as the host does, against the stand-in server of stubs/, and checks what
 * reached the receiver: the request the server echoed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private PassengerServer server;
    private Bundle delivered;

    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            delivered = resultData;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new PassengerServer(0);
        HttpRequests.serverUrl = "http://127.0.0.1:" + server.port();
        Utils.clientId = "client-7";
        Utils.profileImage = null;
        MainActivity.getNearestDriversResultReceiver = null;
        OrderActivity.trackDriverToPickupResultReceiver = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An Intent for the service, with string extras given as key, value pairs. */
    private static Intent intent(Class<? extends IntentService> service, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Runs the service the way the host starts it, once the manifest resolves it. */
    @SuppressWarnings("unchecked")
    private void run(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.galsalin.passengerapp", context.getPackageName());
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        Class<? extends IntentService> service =
                (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** Runs the service with the Intent's receiver and returns the request the server echoed. */
    private JSONObject post(Intent intent, String path) throws Exception {
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", receiver);
        run(intent);
        return echoed(path);
    }

    private JSONObject echoed(String path) throws Exception {
        JSONObject reply = new JSONObject(delivered.getString("result"));
        assertEquals(path, reply.getString("Path"));
        return reply.getJSONObject("Request");
    }

    /** Checks the request's PayloadType and SenderId, then the payload's fields. */
    private static void assertRequest(JSONObject request, String payloadType, String senderId,
                                      String... fields) throws Exception {
        assertEquals(payloadType, request.getString("PayloadType"));
        assertEquals(senderId, request.getString("SenderId"));
        assertFields(request.getJSONObject("Payload"), fields);
    }

    private static void assertFields(JSONObject object, String... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], String.valueOf(object.get(fields[i])));
        }
    }

    @Test
    public void registersAnAccount() throws Exception {
        JSONObject request = post(intent(RegisterService.class, "firstName", "Ann",
                "lastName", "Lee", "email", "ann@example.com", "password", "pw1",
                "mobile", "+4470000", "verificationCode", "1234"), "/passenger/addPassenger2");
        assertRequest(request, "Register", "null", "FirstName", "Ann", "LastName", "Lee",
                "Email", "ann@example.com", "Password", "pw1", "Mobile", "+4470000",
                "VerificationCode", "1234", "OperatorUserId", "myliftcabs");
    }

    @Test
    public void logsIn() throws Exception {
        JSONObject request = post(intent(LoginService.class, "email", "ann@example.com",
                "password", "pw1"), "/passenger/login");
        assertRequest(request, "Login", "null", "Email", "ann@example.com", "Password", "pw1");
    }

    @Test
    public void verifiesTheAccount() throws Exception {
        JSONObject request = post(intent(VerifyAccountService.class, "clientId", "c-1",
                "password", "pw1"), "/passenger/verifyAccount");
        assertRequest(request, "VerifyClientAccount", "null", "ClientId", "c-1", "Password", "pw1");
    }

    @Test
    public void textsAPhoneVerificationCode() throws Exception {
        String path = "/passenger/toSendPhoneNumberVerificationCodeUseThisApi";
        for (Class<? extends IntentService> service : java.util.List.of(
                SendPhoneVerificationCodeService.class,
                SendPhoneVerificationCodeServiceExistingMobile.class)) {
            JSONObject request = post(intent(service, "clientId", "c-1"), path);
            assertRequest(request, "SendPhoneVerificationCode", "null", "ClientId", "c-1");
            assertEquals("c-1", delivered.getString("clientId"));
        }
    }

    @Test
    public void verifiesThePhoneNumber() throws Exception {
        JSONObject request = post(intent(VerifyPhoneNumberService.class, "clientId", "c-1",
                "verificationCode", "1234"), "/passenger/verifyClientPhoneNumber");
        assertRequest(request, "VerifyClientPhoneNumber", "null", "ClientId", "c-1",
                "VerificationCode", "1234");
    }

    @Test
    public void changesTheMobileNumber() throws Exception {
        JSONObject request = post(intent(UpdateMobileNumberService.class, "clientId", "c-1",
                "mobile", "+4471111"), "/passenger/updateMobile");
        assertRequest(request, "UpdateClientMobile", "null", "ClientId", "c-1", "Mobile", "+4471111");
    }

    @Test
    public void emailsAPasswordResetCode() throws Exception {
        JSONObject request = post(intent(SendResetPasswordEmailService.class,
                "email", "ann@example.com"), "/passenger/sendResetPasswordEmail");
        assertRequest(request, "SendResetPasswordEmail", "null", "Email", "ann@example.com");
        assertEquals("ann@example.com", delivered.getString("email"));
    }

    @Test
    public void resetsThePassword() throws Exception {
        JSONObject request = post(intent(ResetPasswordService.class, "email", "ann@example.com",
                "resetCode", "R9", "newPassword", "pw2"), "/passenger/resetPassword");
        assertRequest(request, "ResetPassword", "null", "Email", "ann@example.com",
                "ResetCode", "R9", "NewPassword", "pw2");
    }

    @Test
    public void getsProfileAndBalance() throws Exception {
        Intent intent = intent(GetProfileBalanceService.class);
        intent.putExtra("isRecentAddressesNeeded", true);
        JSONObject request = post(intent, "/passenger/findPassengerByClientId");
        assertRequest(request, "GetPicture", "client-7", "ClientId", "client-7",
                "GetAddresses", "true");
    }

    @Test
    public void getsBalanceHistory() throws Exception {
        JSONObject request = post(intent(GetBalanceHistoryService.class),
                "/passenger/passengerBalanceHistory");
        assertRequest(request, "ListOrder", "client-7", "ClientId", "client-7", "Limit", "50");
    }

    @Test
    public void getsRecentOrders() throws Exception {
        JSONObject request = post(intent(GetRecentOrdersService.class), "/order/listorder");
        assertRequest(request, "ListOrder", "client-7", "ClientId", "client-7", "Limit", "50");
    }

    @Test
    public void uploadsOwnPicture() throws Exception {
        Utils.profileImage = "aGVsbG8=";
        JSONObject request = post(intent(UploadProfileImageService.class),
                "/passenger/uploadpicture");
        assertRequest(request, "UplaodPicture", "client-7", "ClientId", "client-7",
                "ImageType", "PassengerPic", "TheImage", "aGVsbG8=");
    }

    @Test
    public void getsOwnPicture() throws Exception {
        JSONObject request = post(intent(GetProfileImageService.class), "/passenger/getpicture");
        assertRequest(request, "GetPicture", "client-7", "ClientId", "client-7",
                "ImageType", "PassengerPic");
    }

    @Test
    public void getsTheDriversPicture() throws Exception {
        JSONObject request = post(intent(GetDriverProfileImageService.class, "driverId", "d-3"),
                "/driverprofile/getpicture");
        assertRequest(request, "UploadPicture", "client-7", "DriverId", "d-3",
                "ImageType", "DriverPic");
    }

    @Test
    public void findsNearestDriversThroughMainActivity() throws Exception {
        MainActivity.getNearestDriversResultReceiver = receiver;
        Intent intent = intent(GetNearestDriversService.class);
        intent.putExtra("latitude", 51.5);
        intent.putExtra("longitude", -0.12);
        run(intent);
        assertRequest(echoed("/driver/nearest"), "NearestDriver", "client-7",
                "ClientId", "client-7", "PassengerLocation", "51.5, -0.12");
        assertEquals(51.5, delivered.getDouble("latitude"), 0);
        assertEquals(-0.12, delivered.getDouble("longitude"), 0);
    }

    @Test
    public void tracksTheDriverThroughOrderActivity() throws Exception {
        OrderActivity.trackDriverToPickupResultReceiver = receiver;
        run(intent(TrackDriverToPickupService.class, "orderId", "o-5",
                "pickupLocationLat", "51.5", "pickupLocationLon", "-0.12"));
        JSONObject request = echoed("/driver/myDriver");
        assertRequest(request, "NearestDriver", "client-7", "PassengerLocation", "51.5,-0.12");
        assertEquals("o-5", request.getString("OrderId"));
        assertEquals("o-5", delivered.getString("orderId"));
    }

    @Test
    public void ratesTheDriverWithoutAReply() throws Exception {
        Intent intent = intent(RateDriverService.class, "orderId", "o-5");
        intent.putExtra("rating", 4.5f);
        run(intent);
        assertEquals(1, server.received.size());
        assertEquals("/passenger/rateDriver", server.received.get(0).path);
        JSONObject request = new JSONObject(server.received.get(0).body);
        assertRequest(request, "DriverRating", "client-7", "Rating", "4.5");
        assertEquals("o-5", request.getString("OrderId"));
    }

    @Test
    public void getsTimelyBookingSettings() throws Exception {
        JSONObject request = post(intent(GetTimelyBookingSettingsService.class),
                "/operator/getTimelyBookingSettings");
        assertRequest(request, "GetTimelyBookingSettings", "null", "OperatorUserId", "myliftcabs");
    }

    @Test
    public void getsANewPushRegistrationId() throws Exception {
        JSONObject request = post(intent(GetNewRegistrationIDService.class, "token", "tok1"),
                "/registerController/newRegistrationId?handle=tok1");
        assertFields(request, "Operator", "demooperator");
    }

    @Test
    public void registersForPush() throws Exception {
        JSONObject request = post(intent(RegisterPushNotificationClient.class, "token", "tok1",
                "registrationId", "reg-2", "username", "ann"), "/registerController/register?id=reg-2");
        assertFields(request, "Handle", "tok1", "Username", "ann", "Platform", "gcm", "Tags", "[]");
    }

    /** Runs a billing service and checks that the stand-in answered it unpaid. */
    private JSONObject postBilling(Intent intent, String path) throws Exception {
        JSONObject request = post(intent, path);
        assertFalse(new JSONObject(delivered.getString("result")).getBoolean("Paid"));
        return request;
    }

    @Test
    public void getsABraintreeClientToken() throws Exception {
        JSONObject request = postBilling(intent(GetBraintreeTokenService.class),
                "/payment/requestClientToken");
        assertFields(request, "ClientId", "client-7", "OperatorUserId", "demooperator");
    }

    @Test
    public void getsTheBraintreeCustomer() throws Exception {
        JSONObject request = postBilling(intent(GetBraintreeCustomerService.class),
                "/payment/getBraintreeCustomer");
        assertRequest(request, "GetBraintreeCustomer", "client-7", "ClientId", "client-7");
    }

    @Test
    public void deletesABraintreeMethod() throws Exception {
        JSONObject request = postBilling(intent(DeleteBraintreePaymentMethodService.class,
                "token", "pm-1"), "/payment/deleteBraintreePaymentMethod");
        assertRequest(request, "DeleteBraintreePaymentMethod", "client-7",
                "ClientId", "client-7", "PaymentMethodToken", "pm-1");
    }

    @Test
    public void makesABraintreeMethodDefault() throws Exception {
        JSONObject request = postBilling(intent(MakeBraintreePaymentMethodDefaultService.class,
                "token", "pm-1"), "/payment/makeBraintreePaymentMethodDefault");
        assertRequest(request, "MakeBraintreePaymentMethodDefault", "client-7",
                "ClientId", "client-7", "PaymentMethodToken", "pm-1");
    }

    @Test
    public void listsStripeCards() throws Exception {
        JSONObject request = postBilling(intent(GetStripeCardsService.class), "/stripe/listCards");
        assertRequest(request, "ListStripeCardsPayload", "client-7", "ClientId", "client-7",
                "OperatorUserId", "myliftcabs");
    }

    @Test
    public void deletesAStripeCard() throws Exception {
        JSONObject request = postBilling(intent(DeleteStripeCardService.class, "token", "card-1"),
                "/stripe/deletecards");
        assertRequest(request, "MakeStripeCardDefaultPayload", "client-7",
                "ClientId", "client-7", "CardToken", "card-1");
    }

    @Test
    public void makesAStripeCardDefault() throws Exception {
        JSONObject request = postBilling(intent(MakeStripeCardDefaultService.class,
                "token", "card-1"), "/stripe/makeCardDefault");
        assertRequest(request, "MakeStripeCardDefaultPayload", "client-7",
                "ClientId", "client-7", "CardToken", "card-1");
    }

    @Test
    public void getsAStripeSetupIntent() throws Exception {
        JSONObject request = postBilling(intent(GetStripeSetupIntentService.class),
                "/stripe/passengerSetupIntent");
        assertRequest(request, "ListStripeCardsPayload", "client-7", "ClientId", "client-7");
    }

    @Test
    public void getsAStripePaymentIntent() throws Exception {
        Intent intent = intent(GetStripeSetupPaymentIntentService.class, "PaymentId", "pay-4");
        intent.putExtra("AmountOutstanding", 12.5);
        JSONObject request = postBilling(intent, "/stripe/passengerSetupPaymentIntentMessageManual");
        assertRequest(request, "ListStripeCardsPayload", "client-7", "ClientId", "client-7",
                "Amount", "12.5", "PaymentId", "pay-4");
    }

    @Test
    public void confirmsAStripePayment() throws Exception {
        JSONObject request = postBilling(intent(GetStripeConfirmPaymentIntentService.class,
                "ClientSecret", "sec-1", "IntentId", "pi-1"),
                "/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage");
        assertRequest(request, "ListStripeCardsPayload", "client-7", "ClientId", "client-7",
                "ClientSecret", "sec-1", "IntentId", "pi-1");
    }

    // Error paths the jobs rest on.

    @Test
    public void postsNothingWithoutAReceiver() throws Exception {
        run(intent(LoginService.class, "email", "ann@example.com"));
        run(intent(GetNearestDriversService.class));
        run(intent(TrackDriverToPickupService.class, "orderId", "o-5"));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void nearestDriversSendBlankWithoutAClientId() throws Exception {
        Utils.clientId = null;
        MainActivity.getNearestDriversResultReceiver = receiver;
        run(intent(GetNearestDriversService.class));
        assertRequest(echoed("/driver/nearest"), "NearestDriver", "blank", "ClientId", "blank",
                "PassengerLocation", "0.0, 0.0");
    }

    @Test
    public void trackingLeavesOutAHalfGivenPickup() throws Exception {
        OrderActivity.trackDriverToPickupResultReceiver = receiver;
        run(intent(TrackDriverToPickupService.class, "orderId", "o-5", "pickupLocationLat", "51.5"));
        assertFalse(echoed("/driver/myDriver").getJSONObject("Payload").has("PassengerLocation"));
    }

    @Test
    public void aMissingExtraLeavesItsKeyOut() throws Exception {
        JSONObject request = post(intent(LoginService.class, "email", "ann@example.com"),
                "/passenger/login");
        assertFalse(request.getJSONObject("Payload").has("Password"));
    }

    @Test
    public void anUnreachableServerDeliversNullResult() throws Exception {
        server.stop();
        Intent intent = intent(GetRecentOrdersService.class);
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", receiver);
        run(intent);
        assertTrue(delivered.containsKey("result"));
        assertNull(delivered.getString("result"));
    }
}
