#!/usr/bin/env bash
# Runs a command with the Docker stand-in (DockerStandIn.java beside this file) serving: makes the
# certificates (certs.sh), starts the stand-in on localhost:2375 (HTTP) and localhost:2376 (TLS), waits
# until both ports accept connections, runs the command, stops the stand-in and exits with the command's
# exit code. The stand-in logs to target/docker-standin.log under the repository root.
# Usage: stubs/docker/with-docker.sh CMD [ARGS...]
set -u
[ $# -gt 0 ] || { echo "usage: $0 CMD [ARGS...]" >&2; exit 2; }
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
log="$root/target/docker-standin.log"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

bash "$here/certs.sh" || { echo "with-docker: certificates could not be made" >&2; exit 1; }
for port in 2375 2376; do
	if listening $port; then echo "with-docker: port $port is already in use" >&2; exit 1; fi
done
mkdir -p "$root/target"
java "$here/DockerStandIn.java" "$HOME/.boot2docker/certs/boot2docker-vm" >"$log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
trap 'exit 130' INT TERM

for i in $(seq 1 120); do
	if ! kill -0 $pid 2>/dev/null; then
		echo "with-docker: the Docker stand-in stopped at start; its log ($log):" >&2
		cat "$log" >&2
		exit 1
	fi
	listening 2375 && listening 2376 && break
	if [ "$i" = 120 ]; then echo "with-docker: the Docker stand-in did not open ports 2375 and 2376 within 60s; see $log" >&2; exit 1; fi
	sleep 0.5
done

"$@"
exit $?
