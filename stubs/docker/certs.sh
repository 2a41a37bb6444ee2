#!/usr/bin/env bash
# Certificates for the Docker stand-in (DockerStandIn.java): makes, with openssl and keytool, the
# boot2docker-style files in $HOME/.boot2docker/certs/boot2docker-vm unless they are all there:
#   ca.pem, ca-key.pem          self-signed CA
#   cert.pem, key.pem           client certificate (clientAuth) signed by the CA; key as traditional RSA PEM
#   key.pkcs8                   the client key as PKCS#8 DER
#   docker.jks                  JKS trust store holding the CA (store password changeit)
#   server-cert.pem, server-key.pem, server.p12
#                               the stand-in's own pair for localhost (serverAuth, SAN DNS:localhost,
#                               IP:127.0.0.1); server.p12 is a PKCS#12 store with password changeit
set -euo pipefail
dir="$HOME/.boot2docker/certs/boot2docker-vm"
files="ca.pem ca-key.pem cert.pem key.pem key.pkcs8 docker.jks server-cert.pem server-key.pem server.p12"
complete=yes
for f in $files; do [ -s "$dir/$f" ] || complete=no; done
[ "$complete" = yes ] && exit 0

mkdir -p "$dir"
cd "$dir"
rm -f $files
tmp="$(mktemp -d)"
trap 'rm -rf "$tmp"' EXIT
days=3650

# sign NAME CN EXTENSIONS: a traditional RSA key NAME-key and a certificate NAME-cert signed by the CA
sign() {
	openssl genrsa -traditional -out "$tmp/$1-key.pem" 2048 2>/dev/null
	openssl req -new -key "$tmp/$1-key.pem" -subj "/CN=$2" -out "$tmp/$1.csr"
	printf '%s\n' "$3" > "$tmp/$1.ext"
	openssl x509 -req -in "$tmp/$1.csr" -CA ca.pem -CAkey ca-key.pem -set_serial "0x$(openssl rand -hex 8)" \
		-days $days -extfile "$tmp/$1.ext" -out "$tmp/$1-cert.pem" 2>/dev/null
}

openssl req -x509 -new -newkey rsa:2048 -nodes -keyout ca-key.pem -out ca.pem -days $days \
	-subj "/CN=Docker stand-in CA" -addext "basicConstraints=critical,CA:TRUE" \
	-addext "keyUsage=critical,keyCertSign,cRLSign" 2>/dev/null

sign client client "extendedKeyUsage=clientAuth"
mv "$tmp/client-key.pem" key.pem
mv "$tmp/client-cert.pem" cert.pem
openssl pkcs8 -topk8 -nocrypt -in key.pem -outform DER -out key.pkcs8
keytool -importcert -noprompt -alias ca -file ca.pem -keystore docker.jks -storetype JKS -storepass changeit >/dev/null 2>&1

sign server localhost "subjectAltName=DNS:localhost,IP:127.0.0.1
extendedKeyUsage=serverAuth"
mv "$tmp/server-key.pem" server-key.pem
mv "$tmp/server-cert.pem" server-cert.pem
openssl pkcs12 -export -in server-cert.pem -inkey server-key.pem -certfile ca.pem -name server \
	-passout pass:changeit -out server.p12
chmod 600 ca-key.pem key.pem key.pkcs8 server-key.pem
echo "certificates written to $dir"
