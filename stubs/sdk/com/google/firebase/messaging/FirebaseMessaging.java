// Stand-in for the Firebase Messaging client: there is no FCM connection here, so a topic
// subscription does nothing. Messages reach the app through FirebaseMessagingService.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns void here, while Firebase's version returns a Task.
     */
    public void subscribeToTopic(String topic) {
    }
}
