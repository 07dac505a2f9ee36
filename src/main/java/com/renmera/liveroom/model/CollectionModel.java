package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

/**
 * Package-private with no fields of its own; it carries only what CommonResponse defines.
 */
class CollectionModel extends CommonResponse {

}
