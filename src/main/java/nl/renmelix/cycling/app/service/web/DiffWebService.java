/*
 * JAX-RS client contract for two GET endpoints that return URLs over gzip-compressed JSON: the
 * head revision and the patch for a revision, where the path's {rev} is filled from the method
 * argument.
 */
package nl.renmelix.cycling.app.service.web;

import java.net.URL;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.jboss.resteasy.annotations.GZIP;
import org.jboss.resteasy.plugins.validation.hibernate.ValidateRequest;

@Consumes({"application/json; charset=utf-8"})
@Path("")
@Produces({"application/json; charset=utf-8"})
@GZIP
@ValidateRequest
public interface DiffWebService {

    @GET
    @Path("/rev/bin/head")
    URL getHeadRevUrl();

    @GET
    @Path("/patch/id/{rev}")
    URL getPatchUrl(@PathParam("rev") String rev);
}
