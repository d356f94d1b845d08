package com.syvitra.nextgen.authentication;

import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.nextgen.vo.Credentials;
import com.syvitra.nextgen.vo.request.ServiceRequest;

/**
 * Every Concrete AuthenticationService needs to implement this interface so the
 * container can understand its entities and credentials
 * 
 * 
 */
public interface AuthenticationService
{

  /**
   * Authenticates the credentials from the ServiceRequest against the Entity.
   * 
   * @param credentials
   *          The credentials or password specified by the user. The specified
   *          credentials (possible hashed or encrypted) should be verified by
   *          the Authentication service
   * @param entityBase
   *          The entity which the authentication service is tied with such as a
   *          User or a CoBrand. This object typically has the Persisted
   *          password or hashed version of password for the authentication
   *          service to verify.
   * @param request
   *          The ServiceRequest provides the basic context for the
   *          Authentication Service to work on e.g. The cobrandId of the
   *          Request, the RequestId etc.
   * @return true if the credentials are valid for the entity
   * @throws AuthenticationException
   *           If an error occurs while trying to authenticate the credentials
   *           against the entity.
   */
  public boolean authenticate(final Credentials credentials, final EntityBase entityBase,
      final ServiceRequest request)
      throws AuthenticationException;

}
