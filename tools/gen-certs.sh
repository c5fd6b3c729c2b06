#!/usr/bin/env bash
# Generates the MQTT TLS test data ONCE (output is committed; tests never run this).
#   ca.crt                       test CA (PEM)
#   server.crt / server.key      broker cert (SAN DNS:localhost, IP:127.0.0.1) + key
#   server.jks                   Moquette keystore: PrivateKeyEntry "server" (chain server+ca) + trustedCertEntry "ca"
#                                (Moquette uses the same keystore as trust store when need_client_auth=true)
#   client.crt                   client cert (CN=app-client, extendedKeyUsage=clientAuth)
#   client.key                   client key, PKCS#8 PEM  ("-----BEGIN PRIVATE KEY-----")
#   client-rsa.key               the same key, PKCS#1 PEM ("-----BEGIN RSA PRIVATE KEY-----")
#   router.crt / router.key      the stand-in router's own client cert + key (its cloud connection)
# Also copies ca.crt to src/main/res/raw/ca.pem (R.raw.ca, the CA the app trusts for the cloud broker).
# Requires: openssl (3.x, Debian bookworm) and keytool (JDK 17).
set -euo pipefail
OUT=${1:-src/test/resources/certs}
RAW=$(pwd)/src/main/res/raw
PASS=changeit
DAYS=36500
mkdir -p "$OUT"; cd "$OUT"
rm -f ca.* server.* client.* router.* client-rsa.key *.srl *.csr *.p12

# 1. CA (self-signed, CA:true)
openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days $DAYS \
  -subj "/CN=Test CA (loopback only)" -keyout ca.key -out ca.crt \
  -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign"

# 2. server cert signed by the CA; SAN must cover the host the client dials (127.0.0.1 / localhost)
openssl req -newkey rsa:2048 -nodes -sha256 -subj "/CN=localhost" -keyout server.key -out server.csr
printf 'basicConstraints=CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\nsubjectAltName=DNS:localhost,IP:127.0.0.1\n' > server.ext
openssl x509 -req -sha256 -days $DAYS -in server.csr -CA ca.crt -CAkey ca.key -CAcreateserial -extfile server.ext -out server.crt

# 3. client cert signed by the CA
openssl req -newkey rsa:2048 -nodes -sha256 -subj "/CN=app-client" -keyout client.key -out client.csr
printf 'basicConstraints=CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=clientAuth\n' > client.ext
openssl x509 -req -sha256 -days $DAYS -in client.csr -CA ca.crt -CAkey ca.key -CAcreateserial -extfile client.ext -out client.crt
# OpenSSL 3 writes PKCS#8 ("BEGIN PRIVATE KEY") by default; also keep a PKCS#1 copy to test that path
openssl rsa -in client.key -traditional -out client-rsa.key
openssl req -newkey rsa:2048 -nodes -sha256 -subj "/CN=standin-router" -keyout router.key -out router.csr
openssl x509 -req -sha256 -days $DAYS -in router.csr -CA ca.crt -CAkey ca.key -CAcreateserial -extfile client.ext -out router.crt

# 4. Moquette JKS: server key + chain, plus the CA as trusted entry (for client-cert verification)
openssl pkcs12 -export -name server -in server.crt -inkey server.key -certfile ca.crt -passout pass:$PASS -out server.p12
keytool -importkeystore -noprompt -srckeystore server.p12 -srcstoretype PKCS12 -srcstorepass $PASS \
  -destkeystore server.jks -deststoretype JKS -deststorepass $PASS -destkeypass $PASS
keytool -importcert -noprompt -alias ca -file ca.crt -keystore server.jks -storetype JKS -storepass $PASS

rm -f server.csr client.csr router.csr server.ext client.ext server.p12 ca.srl
mkdir -p "$RAW"; cp ca.crt "$RAW/ca.pem"
openssl verify -CAfile ca.crt server.crt client.crt router.crt
keytool -list -keystore server.jks -storepass $PASS -storetype JKS 2>/dev/null | grep -E "Entry|entries"
