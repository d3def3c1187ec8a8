/*
 * Holds one request's outcome code, which starts as FAILURE until setStatus records SUCCESS or
 * another code.
 */
package app.ui.net;

public class RequestStatus {
    public static int SUCCESS = 0;
    public static int FAILURE = 1;
    public static int TIMEOUT = 2;

    public int status;

    public RequestStatus(){
        status = FAILURE;
    }

    public boolean isSuccess(){
        return status == SUCCESS;
    }

    public void setStatus(int s){
        status = s;
    }
}
