package esign;

/** IMEI asks the signing page to log in with the device's IMEI; DEFAULT is the page's own login. */
public enum AuthMode {
    DEFAULT,
    IMEI
}
