/*
 * Inherits all behavior from FirebaseInstanceIdService and adds nothing.
 */
package com.dorravik.tradesmart.welnefen;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class EQFirebaseInstanceIdService extends FirebaseInstanceIdService
{
}
