package org.pelvizo.common.aws.s3;

/**
 * Abstraction over S3 bucket queries, returning object listings for a context.
 */
public interface BucketService {

	/**
	 * Returns the listing associated with the context
	 */
	ListingResult getObjectListings(ObjectListingsContext context);

}
