/*
 * Turns an HttpClient response into an immutable ResponseContainer holding the response metadata,
 * the captured body, any IOException from reading it, and the timing. The body is streamed in
 * chunks of at most bufferSize bytes to each sink the HttpOptions enable (memory, a file, standard
 * output). Reading stops early at the byte cap and fails once the time cap is passed. Read
 * failures are stored in the container rather than thrown. Instances come only from the Builder,
 * which checks the buffer size, stopwatch and options.
 */
package org.pelvizo.common.httplib.impl;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.ByteSink;
import com.google.common.io.ByteSource;
import com.google.common.io.Closer;
import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.pelvizo.common.httplib.api.model.ByteSourceEntity;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.ResponseContainer;
import org.pelvizo.common.httplib.api.model.ResponseMetadata;
import org.pelvizo.common.jute.base.Exceptions;
import org.pelvizo.common.jute.base.Formats;
import org.pelvizo.common.jute.base.Precondition;
import org.pelvizo.common.jute.base.RunningStopwatch;
import org.pelvizo.common.jute.io.ByteSinks;

public final class ResponseContainerFunction implements Function<HttpResponse, ResponseContainer> {

	/**
	 * The time limit is checked against this stopwatch and the same stopwatch goes into the
	 * container, so both measure from whenever the caller started it.
	 */
	private final RunningStopwatch stopwatch;
	private final HttpOptions options;
	private final int bufferSize;

	@Override
	public ResponseContainer apply(HttpResponse response) {
		ResponseContainer.Builder builder = ResponseContainer.builder();
		try {
			// An IOException here does not escape: the builder still gets the exception and the
			// timing and is built.
			builder.withMetadata(ResponseMetadata.copyOf(response));
			builder.withEntity(consumeEntity(response));
		} catch (IOException e) {
			// Store the IOException associated with consuming the response entity
			// Here we're storing the exception so callers can inspect it if they want to, but it isn't being thrown out of here
			builder.withException(e);
		}
		// Add timing info to the container
		builder.withTiming(stopwatch);
		// Build and return the immutable ResponseContainer instance
		return builder.build();
	}

	private Optional<ByteSourceEntity> consumeEntity(HttpResponse response) throws IOException {
		if (response.getEntity() == null) {
			return Optional.absent();
		}
		HttpEntity entity = response.getEntity();
		long consumed = 0;
		boolean truncated = false;
		Closer closer = Closer.create();
		try {
			// Registered first, so the entity stream is still closed if opening a sink below
			// fails.
			InputStream in = closer.register(entity.getContent());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			List<ByteSink> sinks = getByteSinks(options, baos);
			// May throw an IOException
			List<OutputStream> outputStreams = getOutputStreams(sinks, closer);
			byte[] buffer = new byte[bufferSize];
			int maxBytesToRead = getMaxBytesToRead(bufferSize, consumed, options.getMaxBytes());
			int read = in.read(buffer, 0, maxBytesToRead);
			while (read != -1) {
				// Do some book keeping
				consumed += read;
				// If we've been told to stop consuming, halt here
				Optional<Long> maxBytes = options.getMaxBytes();
				// With maxBytes 10 and a 4096 buffer, the first read asks for 10 bytes and the
				// next for one probe byte. If the body ends, read returns -1 and the entity is
				// complete. Otherwise consumed becomes 11, and the loop breaks without writing
				// that byte and marks the entity truncated.
				if (maxBytes.isPresent() && consumed > maxBytes.get()) {
					// Remember that we truncated this response
					truncated = true;
					// No more consumption
					break;
				}
				// Write out the bytes we read from the entity
				for (OutputStream outputStream : outputStreams) {
					outputStream.write(buffer, 0, read);
				}
				long elapsed = stopwatch.elapsedMillis();
				// Check for max time exceeded
				Optional<Integer> maxTime = options.getMaxTimeMillis();
				// Checked only after a chunk has been read and written, so one blocking read is
				// not cut short. Throwing here means no entity is returned.
				if (maxTime.isPresent() && elapsed > maxTime.get()) {
					throw Exceptions.ioException("maximum time exceeded -> %s is more than %s", Formats.getTime(elapsed), Formats.getTime(maxTime.get()));
				}
				maxBytesToRead = getMaxBytesToRead(bufferSize, consumed, options.getMaxBytes());
				read = in.read(buffer, 0, maxBytesToRead);
			}
			// Built before finally closes the sinks: the memory copy is taken from baos now, while
			// a file-backed source reads the file only when the caller opens it later.
			Optional<ByteSource> source = getByteSource(options, baos);
			if (source.isPresent()) {
				ByteSourceEntity immutable = ByteSourceEntity.build(entity, source.get(), truncated);
				return Optional.of(immutable);
			} else {
				return Optional.<ByteSourceEntity> absent();
			}
		} catch (IOException e) {
			// rethrow keeps e as the primary failure, so an exception from closing the streams in
			// finally is suppressed instead of replacing it.
			throw closer.rethrow(e);
		} finally {
			closer.close();
		}
	}

	/**
	 * Each enabled sink gets a full copy of every written chunk. With none enabled, the body is
	 * still read up to the cap but stored nowhere.
	 */
	private List<ByteSink> getByteSinks(HttpOptions options, ByteArrayOutputStream baos) throws IOException {
		List<ByteSink> sinks = Lists.newArrayList();
		if (options.isCacheResponseInMemory()) {
			// Write output to a byte array in memory
			sinks.add(ByteSinks.wrap(baos));
		}
		if (options.getOutputFile().isPresent()) {
			// Write output to a file
			File output = options.getOutputFile().get();
			Files.createParentDirs(output);
			sinks.add(Files.asByteSink(output));
		}
		if (options.isPrintResponseToStdout()) {
			// Write output to stdout
			sinks.add(ByteSinks.systemOut());
		}
		return ImmutableList.copyOf(sinks);
	}

	/**
	 * Memory wins when both memory and a file are enabled. With only stdout enabled, the body is
	 * printed but the entity comes back absent.
	 */
	private static Optional<ByteSource> getByteSource(HttpOptions options, ByteArrayOutputStream baos) {
		// Backed by a byte array in memory for fast performance
		if (options.isCacheResponseInMemory()) {
			return Optional.of(ByteSource.wrap(baos.toByteArray()));
		}
		// Backed by a file on disk to conserve memory
		if (options.getOutputFile().isPresent()) {
			return Optional.of(Files.asByteSource(options.getOutputFile().get()));
		}
		// No cache method selected
		return Optional.absent();
	}

	/**
	 * Never returns 0. Once the cap is reached it asks for one byte, so the next read can tell an
	 * exactly sized body (-1) from a longer one. For example, maxBytes 10, consumed 7 and
	 * bufferSize 4096 give 3.
	 */
	private static int getMaxBytesToRead(int bufferSize, long consumed, Optional<Long> maxBytes) {
		if (maxBytes.isPresent()) {
			long remaining = (maxBytes.get() - consumed);
			if (remaining <= 0) {
				return 1;
			} else if (remaining < bufferSize) {
				return (int) remaining;
			} else {
				return bufferSize;
			}
		} else {
			return bufferSize;
		}
	}

	private ResponseContainerFunction(Builder builder) {
		this.options = builder.options;
		this.stopwatch = builder.stopwatch;
		this.bufferSize = builder.bufferSize;
	}

	public static ResponseContainerFunction build(HttpOptions options, RunningStopwatch stopwatch) {
		return builder().withOptions(options).withStopwatch(stopwatch).build();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder implements org.apache.commons.lang3.builder.Builder<ResponseContainerFunction> {

		private HttpOptions options;
		private RunningStopwatch stopwatch;
		private int bufferSize = 4096;

		public Builder withOptions(HttpOptions options) {
			this.options = options;
			return this;
		}

		public Builder withStopwatch(RunningStopwatch stopwatch) {
			this.stopwatch = stopwatch;
			return this;
		}

		public Builder withBufferSize(int bufferSize) {
			this.bufferSize = bufferSize;
			return this;
		}

		public ResponseContainerFunction build() {
			return validate(new ResponseContainerFunction(this));
		}

		private static ResponseContainerFunction validate(ResponseContainerFunction instance) {
			// bufferSize must be at least 1 so every read requests at least one byte; apply needs
			// both stopwatch and options.
			Precondition.checkMin(instance.bufferSize, 1, "bufferSize");
			Precondition.checkNotNull(instance.stopwatch, "stopwatch");
			Precondition.checkNotNull(instance.options, "options");
			return instance;
		}
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public RunningStopwatch getStopwatch() {
		return stopwatch;
	}

	public HttpOptions getOptions() {
		return options;
	}

	/**
	 * Each stream is registered as soon as it opens, so if a later sink fails to open, the ones
	 * already open are still closed by consumeEntity's finally.
	 */
	private static List<OutputStream> getOutputStreams(List<ByteSink> sinks, Closer closer) throws IOException {
		List<OutputStream> list = Lists.newArrayList();
		for (ByteSink sink : sinks) {
			list.add(closer.register(sink.openStream()));
		}
		return ImmutableList.copyOf(list);
	}

}
