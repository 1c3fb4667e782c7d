/*
 * Declares a class with no members, so it holds no state or behaviour.
 */
package norteno.hockeynews.Controllers.API;

public class ServerApi {
}
